/*
 * Builds the JSON text for a custom attachment. The type always goes under "type", and the body
 * goes under "data" only when a body is given.
 */
package com.kk.trip.aui.chat.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * Wraps a custom attachment's body with its CustomAttachmentType for sending.
 */
public class CustomAttachParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
