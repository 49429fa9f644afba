/*
 * Static wrappers over a single Gson instance. The Class overload serves plain beans and the Type
 * overload serves generic targets such as a TypeToken list type; TextUtils.isEmpty treats null and
 * "" alike.
 */
package com.ralbetec.jalnoren.base.proxy;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 共用Gson；解析异常向上抛出，空输入返回null
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json))
            return null;
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json))
            return null;
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
