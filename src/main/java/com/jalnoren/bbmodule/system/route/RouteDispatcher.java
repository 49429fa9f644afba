/*
 * Routes engine commands to handlers by path tag. onCommand parses the JSON parameters on the
 * calling thread, wraps them in a RouteCommand and posts the handler lookup and call to the main
 * looper; handlers answer through reply, which sends the result to the engine under the command's
 * reply id. init must run before commands arrive, or they are dropped with only a log line.
 */
package com.jalnoren.bbmodule.system.route;

import android.os.Handler;
import android.os.Looper;

import com.jalnoren.bbmodule.system.route.handler.BaseRouteHandler;
import com.jalnoren.bbmodule.system.route.handler.MediaAdRouteHandler;
import com.jalnoren.bbmodule.system.route.handler.SystemRouteHandler;
import com.jalnoren.utils.BBLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.EngineStandIn;

/**
 * Takes the engine's route commands to the handler of their path tag on the main thread and hands
 * each reply back to the engine.
 */
public class RouteDispatcher {

    /**
     * Keyed by path tag; registering a second handler with the same tag replaces the first.
     */
    private static final Map<String, BaseRouteHandler> handlers = new ConcurrentHashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init() {
        register(new SystemRouteHandler("system"));
        register(new MediaAdRouteHandler("mediaAd"));
    }

    private static void register(BaseRouteHandler handler) {
        handlers.put(handler.getPathTag(), handler);
    }

    /**
     * The engine's inbound entry for route commands.
     */
    public static void onCommand(String path, String action, String paramsJson, String replyId) {
        JSONObject params = null;
        try {
            // Null, empty or malformed text all leave params null, which RouteCommand turns into
            // an empty object; malformed text is only logged and the command still runs.
            params = paramsJson == null || paramsJson.isEmpty() ? null : new JSONObject(paramsJson);
        } catch (JSONException e) {
            BBLogUtil.d("route " + path + "/" + action + " params not JSON: " + paramsJson);
        }
        final RouteCommand command = new RouteCommand(path, action, params, replyId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BaseRouteHandler handler = handlers.get(command.path);
                if (handler == null) {
                    BBLogUtil.d("route: no handler for path " + command.path);
                    return;
                }
                handler.onCommand(command);
            }
        });
    }

    /**
     * Sends the result of a command to the engine; a command is answered once.
     */
    public static void reply(RouteCommand command, RouteResult result) {
        // A second reply to the same command is logged and dropped, so the engine gets at most one
        // answer per reply id.
        if (command.replied) {
            BBLogUtil.d("route " + command.path + "/" + command.action + " already answered");
            return;
        }
        command.replied = true;
        EngineStandIn.onReply(command.replyId, result.toJson());
    }
}
