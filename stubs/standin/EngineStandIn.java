/*
 * Stand-in for the game engine on the far side of the engine bridge: it sends the route commands and game
 * statuses it is given to the app and records and prints everything the app sends back (route replies,
 * status codes, startGame, named callbacks). The game engine itself is not rebuilt.
 *
 * Input lines (send):
 *   status NAME                       a game status event: gameStart, gameLoaded, intoGame, leaveWelcomeScene,
 *                                     backToWelcomeScene, goBackToHomePage, gameExit, gameCompleted
 *   route PATH ACTION [PARAMS_JSON]   a route command to the handler of PATH ("system" or "mediaAd")
 *   banner ORIENTATION GUID           the engine's direct call to show the banner (AdManager.showBannerAdDefault)
 *   blank lines and lines starting with # are skipped
 */
package standin;

import com.jalnoren.bbmodule.system.route.RouteDispatcher;
import com.ralbetec.jalnoren.ad.core.AdManager;
import com.ralbetec.jalnoren.engine.EngineMessageManager;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EngineStandIn {

    public static PrintStream out = System.out;

    private static final List<String> received = new ArrayList<>();
    private static final Map<String, String> pending = new LinkedHashMap<>();
    private static final Map<String, String> replies = new LinkedHashMap<>();
    private static int nextId = 1;

    /** Sends one input line; returns the reply id of a route command, else null. */
    public static String send(String line) {
        String text = line.trim();
        if (text.isEmpty() || text.startsWith("#")) {
            return null;
        }
        String[] parts = text.split("\\s+", 4);
        if (parts[0].equals("status") && parts.length == 2) {
            status(parts[1]);
            return null;
        }
        if (parts[0].equals("banner") && parts.length == 3) {
            out.println("engine -> app  banner " + parts[1] + " " + parts[2]);
            record("banner " + AdManager.getInstance().showBannerAdDefault(Integer.parseInt(parts[1]), parts[2]));
            return null;
        }
        if (parts[0].equals("route") && parts.length >= 3) {
            return route(parts[1], parts[2], parts.length == 4 ? parts[3] : null);
        }
        throw new IllegalArgumentException("not an engine line: " + line);
    }

    public static void status(String name) {
        out.println("engine -> app  status " + name);
        EngineMessageManager.onGameStatus(name);
    }

    public static String route(String path, String action, String paramsJson) {
        String id;
        synchronized (EngineStandIn.class) {
            id = String.valueOf(nextId++);
            pending.put(id, path + " " + action);
        }
        out.println("engine -> app  route #" + id + " " + path + " " + action + (paramsJson == null ? "" : " " + paramsJson));
        RouteDispatcher.onCommand(path, action, paramsJson, id);
        return id;
    }

    public static synchronized void onStatus(String code) {
        record("status " + code);
    }

    public static synchronized void onStartGame() {
        record("startGame");
    }

    public static synchronized void onReply(String replyId, String resultJson) {
        pending.remove(replyId);
        replies.put(replyId, resultJson);
        record("reply #" + replyId + " " + resultJson);
    }

    /** A call of the engine's named script callback. */
    public static synchronized void onCallback(String name, String json) {
        record("callback " + name + " " + json);
    }

    public static synchronized String replyOf(String replyId) {
        return replies.get(replyId);
    }

    public static synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** Commands sent that have no reply yet, as "#id path action". */
    public static synchronized List<String> unanswered() {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : pending.entrySet()) {
            list.add("#" + entry.getKey() + " " + entry.getValue());
        }
        return list;
    }

    public static synchronized void reset() {
        received.clear();
        pending.clear();
        replies.clear();
    }

    private static void record(String message) {
        received.add(message);
        out.println("engine <- app  " + message);
    }
}
