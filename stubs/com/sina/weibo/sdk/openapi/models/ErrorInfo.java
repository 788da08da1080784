// Stand-in for the Weibo SDK (com.sina.weibo.sdk): there is no Weibo app or service here. See
// auth/sso/SsoHandler.java and openapi/UsersAPI.java for how requests are answered.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {

    public String error;
    public String error_code;
    public String request;

    /**
     * Returns null when the text is not a JSON object.
     */
    public static ErrorInfo parse(String json) {
        JSONObject o;
        try {
            o = new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
        ErrorInfo info = new ErrorInfo();
        info.error = o.optString("error");
        info.error_code = o.optString("error_code");
        info.request = o.optString("request");
        return info;
    }
}
