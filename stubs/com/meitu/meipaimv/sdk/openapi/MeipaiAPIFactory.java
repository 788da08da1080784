// Stand-in for the Meipai share SDK (com.meitu.meipaimv.sdk): there is no Meipai app here. The API
// counts as supported, and sendRequest() answers with the share's result (its return value): true
// when the request carries a video whose file exists.
package com.meitu.meipaimv.sdk.openapi;

import android.app.Activity;
import android.content.Context;

import com.meitu.meipaimv.sdk.modelmsg.MeipaiSendMessageRequest;

import java.io.File;

public class MeipaiAPIFactory {

    public static IMeipaiAPI createMeipaiApi(Context context, String appId, boolean checkSignature) {
        return new IMeipaiAPI() {
            @Override
            public boolean isMeipaiAppSupportAPI() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, MeipaiSendMessageRequest request) {
                return request.getMessage() != null && request.getMessage().getMediaObject() != null
                        && request.getMessage().getMediaObject().videoPath != null
                        && new File(request.getMessage().getMediaObject().videoPath).isFile();
            }
        };
    }
}
