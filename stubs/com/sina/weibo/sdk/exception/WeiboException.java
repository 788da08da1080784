// Stand-in for the Weibo SDK (com.sina.weibo.sdk): there is no Weibo app or service here. See
// auth/sso/SsoHandler.java and openapi/UsersAPI.java for how requests are answered.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
