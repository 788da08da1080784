/*
 * Collects a name and an identity code and submits them through bindName. The OK button sends only
 * when both fields are non-blank, showing a waiting dialog first. A success for command 631 opens
 * fragment activity 31 and closes this screen; a failure dismisses the dialog and shows a
 * single-button confirmation with an error text.
 */
package com.kk.trip.aui.money;

import android.view.View;
import android.widget.EditText;

import com.kk.trip.R;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.net.NetInfo;
import com.kk.trip.pop.PopConfirmSingle;
import com.kk.trip.util.EditTextKeyListener;
import com.kk.trip.util.Util;

public class FragmentBindName extends BaseFragment implements View.OnClickListener {

    @Override
    public int getLayout() {
        return R.layout.fragment_bindname;
    }

    /**
     * Checks the name before the code, so only the first blank field is reported, each with its
     * own toast.
     */
    boolean isInputValid() {
        if (Util.isBlank(this.getInputUsername().getText().toString())) {
            sTShort(R.string.null_name);
            return false;
        } else if (Util.isBlank(this.getInputCode().getText().toString())) {
            sTShort(R.string.null_card);
            return false;
        }

        return true;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.bindname);
        view.findViewById(R.id.ib_input_ok).setOnClickListener(this);
        getInputCode().setKeyListener(new EditTextKeyListener(4));
    }

    /**
     * The view is looked up on every call rather than cached, so these helpers work only while the
     * fragment's view exists.
     */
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
                    showWaitingDialog();
                    getServiceHelper().bindName(getInputUsername().getText().toString(), getInputCode().getText().toString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSucc(NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
        switch (netInfo.cmd) {
            case 631:
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        dissmissWaitingDialog();
                        Action.toFragActivity(mActivity, 31);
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
            case 631:
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        dissmissWaitingDialog();
                        // Status 203 gets a fixed explanatory message; any other failure shows the
                        // server's reason text.
                        if(netInfo.statu == 203){
                            new PopConfirmSingle(mActivity, "实名认证校验失败，请确认所填写的实名信息正确且真实有效，如有疑问，请联系官方微信号：example_cs",null);
                        }else{
                            new PopConfirmSingle(mActivity,netInfo.reason,null);
                        }
                    }
                });
                break;
        }
    }
}
