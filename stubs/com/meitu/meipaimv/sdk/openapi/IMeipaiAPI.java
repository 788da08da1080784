// Stand-in for the Meipai share SDK (com.meitu.meipaimv.sdk): there is no Meipai app here. See
// openapi/MeipaiAPIFactory.java for how a share is answered.
package com.meitu.meipaimv.sdk.openapi;

import android.app.Activity;

import com.meitu.meipaimv.sdk.modelmsg.MeipaiSendMessageRequest;

public interface IMeipaiAPI {

    boolean isMeipaiAppSupportAPI();

    boolean sendRequest(Activity activity, MeipaiSendMessageRequest request);
}
