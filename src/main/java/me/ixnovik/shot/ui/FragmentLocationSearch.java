/*
 * A location picker shown inside RecorderActivity. It lists the activity's default results under
 * the current location name. A search sends the keyword to a text-search endpoint and replaces the
 * list with the parsed results. Each callback is ignored unless its keyword is still the latest
 * one searched. Clearing the input restores the default list. Picking the current location,
 * pressing next or pressing back closes the picker through closeLocation.
 */
package me.ixnovik.shot.ui;

import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.blue.util.mobile.json.JSONUtil;
import com.kk.trip.R;
import com.kk.trip.adapter.PublishLocationAdapter;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.modle.bean.LocationInfo;
import com.kk.trip.modle.response.ResSearchLocationName;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.apache.commons.lang.StringUtils;

public final class FragmentLocationSearch extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    RecorderActivity uictx;
    PublishLocationAdapter mAdapter;
    RecyclerView rv;
    EditText editText;

    @Override
    public void initData() {
        super.initData();
        // The host must be a RecorderActivity, or this cast throws.
        uictx = (RecorderActivity) mActivity;
        view.findViewById(R.id.iv_cleaninput).setOnClickListener(this);
        view.findViewById(R.id.action_next).setOnClickListener(this);
        view.findViewById(R.id.toadd).setOnClickListener(this);
        editText = (EditText) view.findViewById(R.id.shot_action_input);
        // Makes the keyboard show a search action, which onEditorAction handles.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setOnEditorActionListener(this);
        tvLocation = (TextView) view.findViewById(R.id.tv_location);
        // Falls back to fixed placeholder text when the current location has no name.
        tvLocation.setText(StringUtils.isNotBlank(uictx.mCurrLocationInfo.getLocation()) ? uictx.mCurrLocationInfo.getLocation() : "未知");
        rv = (RecyclerView) view.findViewById(R.id.rv);
        // The list starts with the activity's default results, the same list restored on clear or
        // on error.
        mAdapter = new PublishLocationAdapter(mActivity, uictx.getLocationResultBean());
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        rv.setHasFixedSize(true);
        rv.setAdapter(mAdapter);
        tvLocation.setOnClickListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts either the IME search action or an Enter key event, and consumes both by
        // returning true.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // For key events, only ACTION_DOWN searches, so the matching key-up does not send a
            // second request.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                search(editText.getText().toString());
            }
            return true;
        }
        return false;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_location_serach;
    }

    private TextView tvLocation;

    public void showResult(boolean bb) {
        // true hides the ll_1 block while search results are shown; false shows it again.
        view.findViewById(R.id.ll_1).setVisibility(bb ? View.GONE : View.VISIBLE);
    }

    private String keyword;
    public void search(final String keyw) {
        release();
        // A blank keyword only shows a toast and sends no request.
        if (StringUtils.isBlank(keyw)) {
            sTShort("关键字不能为空");
        } else {
            // Recorded before the request so callbacks can spot stale replies: after searching "a"
            // and then "ab", a late reply for "a" sees keyword "ab" and is dropped.
            keyword = keyw;
            showResult(true);
            // Empties the list while the request is in flight.
            mAdapter.setList(new ArrayList<LocationInfo>());
            OkHttpUtils.get()
                    .url(com.kk.trip.net.Api.url("http://maps.example/map!textsearch.action?query=") + Uri.encode(keyw))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (!keyw.equals(keyword)) {
                                return;
                            }
                            // On failure the default list and the ll_1 block come back, and an
                            // error toast is shown.
                            mAdapter.setList(uictx.getLocationResultBean());
                            showResult(false);
                            sTShort("搜索失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (!keyw.equals(keyword)) {
                                return;
                            }
                            ResSearchLocationName resSearchLocation = JSONUtil.fromJson(response, ResSearchLocationName.class);
                            List<LocationInfo> locationResultBean = new ArrayList<>();
                            // Each result is wrapped in a LocationInfo; null or empty results give
                            // an empty list.
                            if (resSearchLocation.getResults() != null && resSearchLocation.getResults().size() > 0) {
                                for (int i = 0; i < resSearchLocation.getResults().size(); i++) {
                                    ResSearchLocationName.ResultsBean result = resSearchLocation.getResults().get(i);
                                    LocationInfo location = new LocationInfo();
                                    location.setResultBean(result);
                                    locationResultBean.add(location);
                                }
                            }
                            mAdapter.setList(locationResultBean);
                        }
                    });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cleaninput:
                // Clearing the input also restores the default list and the ll_1 block.
                editText.setText("");
                mAdapter.setList(uictx.getLocationResultBean());
                showResult(false);
                break;
            case R.id.action_next:
                onBackPressed();
                break;
            case R.id.tv_location:
                // Copies the current location into the selected location before closing.
                uictx.mLocationInfo.setLocation(uictx.mCurrLocationInfo);
                onBackPressed();
                break;
            case R.id.toadd:
                // Opens the new-location screen without closing this one.
                uictx.jumpNewLocation();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        uictx.closeLocation();
        return true;
    }
}
