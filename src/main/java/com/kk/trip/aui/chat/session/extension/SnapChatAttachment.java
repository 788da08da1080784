/*
 * Carries a burn-after-reading message's file fields to and from the JSON form used by the custom
 * attachment parser. The JSON constructor fills path, md5, url and size through load, and toJson
 * writes them back wrapped by CustomAttachParser.packData under the SnapChat type.
 */
package com.kk.trip.aui.chat.session.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

/**
 * 阅后即焚消息
 */

public class SnapChatAttachment extends FileAttachment {


    private static final String KEY_URL = "url";
    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_SIZE = "size";


    public SnapChatAttachment() {

    }

    public SnapChatAttachment(JSONObject json) {
        super();
        load(json);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            // When the JSON is built for sending, the local path is left out, so only url, size
            // and a non-empty md5 go out; the locally stored form also keeps path.
            if (!send) {
                if (!TextUtils.isEmpty(path)) {
                    data.put(KEY_PATH, path);
                }
            }
            if (!TextUtils.isEmpty(md5)) {
                data.put(KEY_MD5, md5);
            }
            data.put(KEY_URL, url);
            data.put(KEY_SIZE, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CustomAttachParser.packData(CustomAttachmentType.SnapChat, data);
    }

    private void load(JSONObject json) {
        this.path = json.getString(KEY_PATH);
        this.md5 = json.getString(KEY_MD5);
        this.url = json.getString(KEY_URL);
        // A missing size key gives 0, while absent string keys are read as null by fastjson's
        // getString.
        this.size = json.containsKey(KEY_SIZE) ? json.getLong(KEY_SIZE) : 0;
    }

}
