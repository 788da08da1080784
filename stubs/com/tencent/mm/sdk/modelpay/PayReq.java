// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): there is no WeChat app here. See
// openapi/WXAPIFactory.java for how requests are answered.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public int getType() {
        return 5;
    }
}
