// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): there is no WeChat app here. See
// openapi/WXAPIFactory.java for how requests are answered.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return 5;
    }
}
