package com.blue.util.mobile.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

/**
 * Stands in for the JSON helper of the com.blue.util.mobile library (not served by any registry):
 * only fromJson, handing on to fastjson. Field names are the JSON keys, unknown keys are ignored,
 * and bad input gives null.
 */
public class JSONUtil {

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz, Feature.SupportNonPublicField);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
