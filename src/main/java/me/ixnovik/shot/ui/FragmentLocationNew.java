/*
 * A screen for naming a new location inside RecorderActivity. A counter under the title shows how
 * many of 16 characters remain. Confirming a non-blank name copies the current coordinates, the
 * name and a fixed city string into the activity's mLocationInfo, then closes with false. Back and
 * the left action close with true.
 */
package me.ixnovik.shot.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.util.Util;

public final class FragmentLocationNew extends BaseFragment {

    RecorderActivity uictx;

    @Override
    public int getLayout() {
        return R.layout.fragment_locationadd;
    }

    @Override
    public void onLeft() {
        super.onLeft();
        // Leaving by the left action or by back closes with true; a confirmed name closes with
        // false.
        uictx.closeNewLocation(true);
    }

    private TextView tvTitleTotal;
    private EditText etTitle;

    @Override
    public void initView() {
        super.initView();
        // The host must be a RecorderActivity, or this cast throws.
        uictx = (RecorderActivity) mActivity;
        setBack();
        tvTitleTotal = (TextView) view.findViewById(R.id.tv_title_total);
        etTitle = (EditText) view.findViewById(R.id.et_title);
        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining count is 16 minus the length: 5 typed characters show 11.
                tvTitleTotal.setText((16 - s.length()) + "");
            }
        });
        view.findViewById(R.id.action_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etTitle.getText().toString();
                // A blank name only shows a toast and keeps the screen open.
                if (Util.isBlank(name)) {
                    sTShort(R.string.location_null);
                } else {
                    // Coordinates come from the activity's current location, not from anything
                    // entered here.
                    uictx.mLocationInfo.setLatitude(uictx.mCurrLocationInfo.getLatitude());
                    uictx.mLocationInfo.setLongitude(uictx.mCurrLocationInfo.getLongitude());
                    uictx.mLocationInfo.setLocation(name);
                    uictx.mLocationInfo.setCity(getString(R.string.kkstar));
                    uictx.closeNewLocation(false);
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Back goes the same way as the left action.
        onLeft();
        return true;
    }
}
