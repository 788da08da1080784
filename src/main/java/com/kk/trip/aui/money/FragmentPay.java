/*
 * Pays for one recharge item with WeChat Pay. The item comes from the launching intent, a radio
 * group picks the method, and the confirm button asks the server for a prepaid order with command
 * 632. The order's fields are copied into a PayReq and sent through the WeChat SDK. This fragment,
 * registered as the application's WxWatcher, gets the result in onResp. The api created in onClick
 * is reused in onSucc, so a 632 response can only be sent once the button has set it up. Only
 * method 0 goes ahead; the other shows a not-yet-available notice.
 */
package com.kk.trip.aui.money;

import android.view.View;
import android.widget.RadioGroup;

import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.modle.bean.RechargeBean;
import com.kk.trip.net.NetInfo;
import com.kk.trip.pop.PopConfirmSingle;
import com.kk.trip.pop.PopDialog;
import com.kk.trip.wxapi.WxWatcher;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPay extends BaseFragment implements
        View.OnClickListener,WxWatcher {
    RechargeBean rechargeBean;

    @Override
    public int getLayout() {
        return R.layout.fragment_recharge;
    }

    @Override
    public void initView() {
        super.initView();
        rechargeBean = (RechargeBean) mActivity.getIntent().getSerializableExtra("101");
        // Without an item there is nothing to pay for, so the activity closes and the rest of the
        // setup is skipped.
        if (rechargeBean == null) {
            mActivity.finish();
            return;
        }
        setTitle(getString(R.string.pay));
        setBack();
        rg = (RadioGroup) view.findViewById(R.id.rg);
        view.findViewById(R.id.ib_input_ok).setOnClickListener(this);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.r1:
                        // r1 maps to 0 (WeChat) and r2 to 1; the field starts at 0, so WeChat is
                        // the method when nothing has been picked.
                        paytype = 0;
                        break;
                    case R.id.r2:
                        paytype = 1;
                        break;
                }
            }
        });
    }

    @Override
    public void onLeft() {
        super.onLeft();
        mActivity.finish();
    }

    RadioGroup rg;

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    int paytype = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_input_ok:
                if (paytype == 0) {// 微信支付
                    api = WXAPIFactory.createWXAPI(mActivity,
                            "YOUR_WECHAT_APP_ID");
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    // minimum WeChat API level that supports payment
                    boolean isPaySupported = api
                            .getWXAppSupportAPI() >= 570425345;
                    // When the version check fails, no order is requested, and a dialog tells the
                    // user that WeChat is missing or too old.
                    if (isPaySupported) {
                        // The waiting dialog stays up until the 632 success or failure runnable
                        // dismisses it.
                        showWaitingDialog();
                        getServiceHelper().wxpay(rechargeBean.getGoodsId());
                    } else {
                        new PopConfirmSingle(mActivity, "未安装微信或者微信版本太低。", null);
                    }
                } else {
                    new PopConfirmSingle(mActivity, "支付宝充值暂未开通,敬请期待", null);
                }
                break;
        }

    }

    private IWXAPI api;

    @Override
    public void onFail(NetInfo netInfo) throws Exception {
        super.onFail(netInfo);
        switch (netInfo.cmd) {
            case 632:
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        dissmissWaitingDialog();

                    }
                });
                break;
        }
    }

    @Override
    public void onSucc(final NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
        switch (netInfo.cmd) {
            case 632:
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject j = new JSONObject(netInfo.json);
                            // Registers this fragment as the application's WxWatcher so that
                            // onResp can be called with the payment result.
                            mActivity.getMyApplication().setmWxWatcher(FragmentPay.this);
                            PayReq request = new PayReq();
                            request.appId = "YOUR_WECHAT_APP_ID";
                            request.partnerId = j.getString("partnerId");
                            request.prepayId = j.getString("prepayId");
                            // packageValue is a fixed constant; every other order field except
                            // appId is taken from the server response.
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = j.getString("nonceStr");
                            request.timeStamp = j.getString("timeStamp");
                            request.sign = j.getString("sign");
                            api.sendReq(request);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the try, so the dialog closes even when a field is missing
                        // and the request was never sent.
                        dissmissWaitingDialog();
                    }
                });
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Success needs both response type 5 and errCode 0; anything else shows the retry message.
        // Confirming the success dialog closes the activity.
        if (resp.getType() == 5 && resp.errCode == 0) {//成功
            mActivity.post(new Runnable() {
                @Override
                public void run() {
                    new PopConfirmSingle(mActivity, "支付成功", new PopDialog.ConfirmListener() {

                        @Override
                        public void confirmSubmit() {
                            mActivity.finish();
                        }

                        @Override
                        public void confirmCancel() {
                        }
                    });
                }
            });
        } else {
            new PopConfirmSingle(mActivity, "支付失败,请重新再试!", null);
        }
    }
}
