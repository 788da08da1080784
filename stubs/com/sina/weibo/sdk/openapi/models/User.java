// Stand-in for the Weibo SDK (com.sina.weibo.sdk): there is no Weibo app or service here. See
// auth/sso/SsoHandler.java and openapi/UsersAPI.java for how requests are answered.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    public String idstr;
    public String name;
    public String gender;
    public String profile_image_url;
    public boolean verified;
    public String verified_reason;

    /**
     * Returns null when the text is not a JSON object.
     */
    public static User parse(String json) {
        JSONObject o;
        try {
            o = new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
        User user = new User();
        user.idstr = o.optString("idstr");
        user.name = o.optString("name");
        user.gender = o.optString("gender");
        user.profile_image_url = o.optString("profile_image_url");
        user.verified = o.optBoolean("verified");
        user.verified_reason = o.optString("verified_reason");
        return user;
    }
}
