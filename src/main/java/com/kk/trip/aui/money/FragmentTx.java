/*
 * Takes a withdrawal amount, sends it with command 630 and reports the outcome in a dialog.
 * onClick checks the text, shows a waiting dialog and calls getMoney. onSucc and onFail then
 * dismiss the dialog on the UI thread and show either a success notice or the reason for the
 * failure.
 */
package com.kk.trip.aui.money;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.net.NetInfo;
import com.kk.trip.pop.PopConfirmSingle;
import com.kk.trip.util.EditTextKeyListener;

public class FragmentTx extends BaseFragment implements
        View.OnClickListener {
    private EditText tvMoney;

    @Override
    public int getLayout() {
        return R.layout.fragment_tixian;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.tixian);
        tvMoney = (EditText) view.findViewById(R.id.tv_money);
        tvMoney.setKeyListener(new EditTextKeyListener(3));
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
                String value = tvMoney.getText().toString();
                // Empty input shows a toast and sends nothing.
                if (TextUtils.isEmpty(value)) {
                    sTShort(R.string.null_money);
                    return;
                }
                try {
                    // Only whole numbers go through: "50" sends 50, while text such as "5.5", or a
                    // value too big for an int, throws, is caught below, and nothing is sent.
                    int money = Integer.valueOf(value);
                    // Zero or negative amounts are ignored without a message.
                    if (money > 0) {
                        showWaitingDialog();
                        getServiceHelper().getMoney(money);
                    }
                } catch (Exception e) {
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
            case 630:
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        // The waiting dialog opened in onClick is closed before the result is
                        // shown.
                        dissmissWaitingDialog();
                        new PopConfirmSingle(mActivity, "申请提现成功,请稍后查收", null);
                    }
                });
                break;
        }
    }

    @Override
    public void onFail(final NetInfo netInfo) throws Exception {
        super.onFail(netInfo);
        switch (netInfo.cmd) {
            case 630:
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        dissmissWaitingDialog();
                        // Status 203 gets a fixed message listing account checks to make; any
                        // other failure shows the reason the server returned.
                        if (netInfo.statu == 203) {
                            new PopConfirmSingle(mActivity, "提现失败，请检查确认：\n" +
                                    "1、微信已通过实名认证\n" +
                                    "2、绑定的实名认证信息与提现的微信实名认证一致\n" +
                                    "如还有疑问，请联系官方微信号：example_kf", null);
                        } else {
                            new PopConfirmSingle(mActivity, netInfo.reason, null);
                        }
                    }
                });
                break;
        }
    }
}
