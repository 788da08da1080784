package com.blue.util.mobile.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.util.TypeUtils;

/**
 * Stands in for the JSON object of the com.blue.util.mobile library (not served by any registry):
 * parses with fastjson; the constructor throws on bad input and the getters throw on a missing key.
 */
public class JSONObject {

    private final com.alibaba.fastjson.JSONObject object;

    public JSONObject(String json) {
        object = JSON.parseObject(json);
        if (object == null) {
            throw new JSONException("no JSON object: " + json);
        }
    }

    public String getString(String key) {
        return value(key).toString();
    }

    public int getInt(String key) {
        return TypeUtils.castToInt(value(key));
    }

    private Object value(String key) {
        Object value = object.get(key);
        if (value == null) {
            throw new JSONException("no value for " + key);
        }
        return value;
    }
}
