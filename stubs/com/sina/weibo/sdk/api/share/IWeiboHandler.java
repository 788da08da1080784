// Stand-in for the Weibo SDK (com.sina.weibo.sdk): there is no Weibo app or service here. See
// auth/sso/SsoHandler.java and openapi/UsersAPI.java for how requests are answered.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
