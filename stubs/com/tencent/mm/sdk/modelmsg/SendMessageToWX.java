// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): there is no WeChat app here. See
// openapi/WXAPIFactory.java for how requests are answered.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

    public static class Req extends BaseReq {
        /** to a friend */
        public static final int WXSceneSession = 0;
        /** to the moments */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return 2;
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return 2;
        }
    }
}
