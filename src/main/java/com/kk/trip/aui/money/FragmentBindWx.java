/*
 * Binds a WeChat account. The OK button creates a WEIXIN BaseShare with this fragment as listener
 * and starts its login. The share reports progress through waitting and the outcome through
 * authResult; on result 100 the fetched user's username is sent with bindWx. A success for command
 * 629 opens fragment activity 35 and finishes, and a failure shows the server's reason.
 */
package com.kk.trip.aui.money;

import android.view.View;

import com.kk.trip.R;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.net.NetInfo;
import com.kk.trip.share.BaseShare;
import com.kk.trip.share.BaseShareListener;
import com.kk.trip.share.ShareUser;

public class FragmentBindWx extends BaseFragment implements View.OnClickListener, BaseShareListener {
    /**
     * Kept from the click so authResult can read the user from the same instance that ran the
     * login.
     */
    private BaseShare thirdShare;

    @Override
    public int getLayout() {
        return R.layout.fragment_bindwx;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.bindwx);
        view.findViewById(R.id.ib_input_ok).setOnClickListener(this);
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_input_ok:
                // A new share object is made on each tap, replacing any earlier one.
                thirdShare = BaseShare.create(mActivity, this, BaseShare.MediaType.WEIXIN);
                thirdShare.login();
                break;
        }
    }

    @Override
    public void onSucc(NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
        switch (netInfo.cmd) {
            case 629:
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        dissmissWaitingDialog();
                        Action.toFragActivity(mActivity, 35);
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
            case 629:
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

    @Override
    public void authResult(BaseShare.MediaType type, int result, int cmd) {
        switch (result) {
            case 100:
                ShareUser thirdUser = thirdShare.getUserInfo();
                // Without a service helper nothing is sent.
                if (getServiceHelper() != null) {
                    getServiceHelper().bindWx(thirdUser.getUsername());
                }
                break;
            // Any other result dismisses the dialog and closes the screen without binding.
            default:
                dissmissWaitingDialog();
                mActivity.finish();
                break;
        }
    }

    @Override
    public void waitting(boolean pro) {
        if(pro){
            showWaitingDialog();
        }else{
            // waitting(false) does not dismiss the dialog; it sets result code 0 on the activity.
            mActivity.setResult(0);
        }
    }
}
