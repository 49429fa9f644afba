/*
 * Base of route handlers. onCommand passes each command to handleAction, whose base version stores
 * it as the current command; subclasses must call super.handleAction first so that the param
 * getters and the send methods, which all read the stored command, see it. One handler object
 * serves every command for its path, so the stored command is always the latest one handed in, and
 * an answer sent after a newer command arrives goes to that newer one.
 */
package com.jalnoren.bbmodule.system.route.handler;

import com.jalnoren.bbmodule.system.route.RouteCommand;
import com.jalnoren.bbmodule.system.route.RouteDispatcher;
import com.jalnoren.bbmodule.system.route.RouteResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Base of the route handlers: keeps the current command, reads its parameters and answers it.
 */
public abstract class BaseRouteHandler {

    private final String pathTag;
    /**
     * Null until the first command; every getter and finish dereference it.
     */
    private RouteCommand command;

    public BaseRouteHandler(String pathTag) {
        this.pathTag = pathTag;
    }

    public String getPathTag() {
        return pathTag;
    }

    public void onCommand(RouteCommand command) {
        handleAction(command);
    }

    protected void handleAction(RouteCommand command) {
        this.command = command;
    }

    protected String getStringParam(String key) {
        return getStringParamOrDefault(key, "");
    }

    protected String getStringParamOrDefault(String key, String def) {
        Object value = command.params.opt(key);
        // Missing keys and JSON null give def; any other value goes through String.valueOf, so 5
        // becomes "5" and true becomes "true".
        return value == null || value == JSONObject.NULL ? def : String.valueOf(value);
    }

    protected int getIntParam(String key, int def) {
        // optInt coerces: "7" and 7.9 both give 7, and a value that cannot be read as a number
        // gives def.
        return command.params.optInt(key, def);
    }

    protected long getLongParam(String key, long def) {
        return command.params.optLong(key, def);
    }

    protected boolean getBooleanParam(String key, boolean def) {
        return command.params.optBoolean(key, def);
    }

    protected boolean getBooleanParam(String key) {
        return getBooleanParam(key, false);
    }

    /**
     * Accepts a nested object or a string holding one; any other type, or text that does not
     * parse, gives null.
     */
    protected JSONObject getJsonParam(String key) {
        Object value = command.params.opt(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            try {
                return new JSONObject((String) value);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    protected String getPathParam() {
        return getStringParam("path");
    }

    protected void finish(RouteResult result) {
        RouteDispatcher.reply(command, result);
    }

    protected void sendBoolean(boolean value) {
        finish(RouteResult.success(value));
    }

    protected void sendString(String value) {
        finish(RouteResult.success(value));
    }

    protected void sendInt(int value) {
        finish(RouteResult.success(value));
    }

    protected void sendLong(long value) {
        finish(RouteResult.success(value));
    }

    /**
     * Answers with the JSON text as structured data; text that is not JSON goes as a string.
     */
    protected void sendData(String json) {
        // JSONTokener.nextValue turns "{...}" into a JSONObject, "[...]" into a JSONArray, "3"
        // into a number and "true" into a Boolean; a null json stays null, so the reply has no
        // data key.
        Object data = json;
        if (json != null) {
            try {
                data = new JSONTokener(json).nextValue();
            } catch (JSONException e) {
                // not JSON: sent as the string itself
            }
        }
        finish(RouteResult.success(data));
    }
}
