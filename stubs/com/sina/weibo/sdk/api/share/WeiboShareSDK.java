// Stand-in for the Weibo SDK (com.sina.weibo.sdk): there is no Weibo app here. sendRequest() takes
// a share when it carries a text and answers with that result (its return value); the app never
// asks for the client's response, so nothing more is sent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                if (!(request instanceof SendMultiMessageToWeiboRequest)) {
                    return false;
                }
                SendMultiMessageToWeiboRequest r = (SendMultiMessageToWeiboRequest) request;
                return r.multiMessage != null && r.multiMessage.textObject != null
                        && !TextUtils.isEmpty(r.multiMessage.textObject.text);
            }
        };
    }
}
