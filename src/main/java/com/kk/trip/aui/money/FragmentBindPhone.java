/*
 * Binds a phone number through an SMS code. The get-code button checks the number, requests a
 * code, then disables itself while a Timer counts down 60 seconds with each tick moved to the UI
 * thread. The OK button checks the number and the code before calling bindPhone. A success for
 * command 101 shows a toast, a success for 628 opens fragment activity 33 and finishes, and a
 * failure of either shows the server's reason. onDestroyView stops the timer and resets the
 * counter.
 */
package com.kk.trip.aui.money;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.kk.trip.R;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.net.NetInfo;
import com.kk.trip.util.EditTextKeyListener;
import com.kk.trip.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentBindPhone extends BaseFragment implements View.OnClickListener {

    @Override
    public int getLayout() {
        return R.layout.fragment_bindphone;
    }

    /**
     * The number must be non-empty, digits only, exactly 11 long and match Patterns.PHONE; e.g. a
     * 10-digit number fails the length test. Each failed check shows one toast and stops, and both
     * buttons rely on this check.
     */
    boolean isInputValid() {
        String phone = this.getInputUsername().getText().toString();
        if (TextUtils.isEmpty(phone)) {
            sTShort(R.string.null_phone);
            return false;
        } else if (!TextUtils.isDigitsOnly(phone)) {
            sTShort(R.string.error_phone);
            return false;
        } else if (phone.length() != 11) {
            sTShort(R.string.error_phone);
            return false;
        } else if (!Patterns.PHONE.matcher(phone).matches()) {
            sTShort(R.string.error_phone);
            return false;
        }

        return true;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.bindphone);
        view.findViewById(R.id.btn_getcode).setOnClickListener(this);
        view.findViewById(R.id.ib_input_ok).setOnClickListener(this);
        getInputUsername().setKeyListener(new EditTextKeyListener(1));
    }

    private EditText getInputUsername() {

        return (EditText) this.getView().findViewById(R.id.input_username);
    }

    private EditText getInputCode() {

        return (EditText) this.getView().findViewById(R.id.input_code);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_input_ok:
                if (this.isInputValid()) {
                    // The code is checked only after the number passes, and a blank code stops
                    // before any waiting dialog or request.
                    if(Util.isBlank(this.getInputCode().getText().toString())){
                        sTShort(mActivity.getString(R.string.input_code));
                        return;
                    }
                    showWaitingDialog();
                    getServiceHelper().bindPhone(getInputUsername().getText().toString(), getInputCode().getText().toString());
                }
                break;
            case R.id.btn_getcode:
                if (this.isInputValid()) {
                    final Button myview = (Button) view;
                    getServiceHelper().getPhone_code(getInputUsername().getText().toString());
                    // The click listener is removed so taps during the countdown cannot request
                    // more codes.
                    myview.setBackgroundResource(R.drawable.btn_sendcheck_single);
                    myview.setOnClickListener(null);
                    // The label shows 60 at once and count drops to 59; the timer first fires
                    // after one second, so the label counts 60 down to 1 and the 60th tick
                    // restores the button.
                    myview.setText(mActivity.getResources().getString(R.string._code_send) + "(" + count + ")");
                    count--;
                    timer = new Timer(true);
                    timer.schedule(new TimerTask() {
                        public void run() {
                            runOnUiThread(new Runnable() {      // UI thread
                                @Override
                                public void run() {
                                    myview.setText(mActivity.getResources().getString(R.string._code_send) + "(" + count + ")");
                                    count--;
                                    // Once count passes below 0, cancel stops this TimerTask and
                                    // the Timer, count is reset to 60 for the next request, and
                                    // the listener, text and background are put back.
                                    if (count < 0) {
                                        cancel();
                                        timer.cancel();
                                        timer.purge();
                                        count = 60;
                                        myview.setText(R.string._code_send);
                                        myview.setOnClickListener(FragmentBindPhone.this);
                                        myview.setBackgroundResource(R.drawable.btn_sendcheck);
                                    }
                                }
                            });
                        }
                    }, 1000, 1000);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the countdown and onDestroyView; after the first click, count is changed only
     * inside the runnables posted with runOnUiThread.
     */
    Timer timer;
    int count = 60;

    @Override
    public void onDestroyView() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        count = 60;
        super.onDestroyView();
    }

    @Override
    public void onSucc(NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
        switch (netInfo.cmd) {
            case 101:
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        sTShort(mActivity.getString(R.string.code_send_succ));
                    }
                });
                break;
            case 628:
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        Action.toFragActivity(mActivity, 33);
                        mActivity.finish();
                    }
                });
                break;
        }
    }

    @Override
    public void onFail(final NetInfo netInfo) throws Exception {
        super.onFail(netInfo);
        switch (netInfo.cmd) {
            case 101:
            case 628:
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        dissmissWaitingDialog();
                        sTShort(netInfo.reason);
                    }
                });
                break;
        }
    }
}
