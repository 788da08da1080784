package com.kk.trip.wxapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Receives a WeChat response (FragmentPay waits for the pay result here).
 */
public interface WxWatcher {
    void onResp(BaseResp resp);
}
