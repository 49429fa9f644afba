package com.jalnoren.bbmodule.system.route;

import org.json.JSONObject;

/**
 * One command from the engine: the handler's path tag, the action, its parameters and the id the reply goes to.
 */
public class RouteCommand {

    public final String path;
    public final String action;
    public final JSONObject params;
    public final String replyId;
    boolean replied;

    public RouteCommand(String path, String action, JSONObject params, String replyId) {
        this.path = path;
        this.action = action;
        this.params = params == null ? new JSONObject() : params;
        this.replyId = replyId;
    }
}
