/*
 * Immutable result of a route command, made only through the static factories, each of which pairs
 * one code constant with a fixed message; toJson turns it into the text the dispatcher hands back
 * to the engine.
 */
package com.jalnoren.bbmodule.system.route;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to one route command: a code, a short message and optional data.
 */
public class RouteResult {

    /**
     * Both success factories use code 0; each error code has exactly one factory.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR_PARAM = 1;
    public static final int CODE_ERROR_MISSING = 2;
    public static final int CODE_ERROR_NOT_LOGIN = 3;

    public final int code;
    public final String msg;
    public final Object data;

    private RouteResult(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static RouteResult success() {
        return new RouteResult(CODE_SUCCESS, "success", null);
    }

    public static RouteResult success(Object data) {
        return new RouteResult(CODE_SUCCESS, "success", data);
    }

    public static RouteResult errorParam() {
        return new RouteResult(CODE_ERROR_PARAM, "param error", null);
    }

    public static RouteResult errorMissing() {
        return new RouteResult(CODE_ERROR_MISSING, "missing param", null);
    }

    public static RouteResult errorNotLogin() {
        return new RouteResult(CODE_ERROR_NOT_LOGIN, "not login", null);
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            // A null data leaves the key out, so success() yields {"code":0,"msg":"success"}.
            if (data != null) {
                json.put("data", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
