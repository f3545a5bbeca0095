/*
 * Stand-in for the app maker's base library (com.v.service.lib): JSON helper over fastjson.
 */
package com.v.service.lib.base.utils;

import com.alibaba.fastjson.JSON;

public class FastJsonUtil {

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    /**
     * Parse errors are thrown as fastjson's runtime JSONException.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
