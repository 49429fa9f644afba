/*
 * Replacement for the Once library (jonathanfinerty.once), which no registry serves: only the members the
 * app calls. Marks are timestamps per tag in SharedPreferences, each stored with the app's version code;
 * the marks of this process run are kept in memory.
 */
package jonathanfinerty.once;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each tag persists as one string of millis@versionCode marks joined by semicolons, e.g.
 * 1000@7;2000@7; marks() splits it back for beenDone and lastDone, where THIS_APP_INSTALL accepts
 * any mark, other non-session scopes only the current version's, and the time-span check uses only
 * the newest.
 */
public class Once {
    public static final int THIS_APP_INSTALL = 0;
    public static final int THIS_APP_SESSION = 2;

    private static final String SP_NAME = "once_marks";
    private static SharedPreferences sp;
    private static long versionCode;
    private static final Map<String, List<Long>> session = new HashMap<>();

    public static synchronized void initialise(Context ctx) {
        sp = ctx.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            versionCode = 0;
        }
        session.clear();
    }

    public static synchronized boolean beenDone(int scope, String tag) {
        if (scope == THIS_APP_SESSION) {
            List<Long> marks = session.get(tag);
            return marks != null && !marks.isEmpty();
        }
        for (long[] mark : marks(tag)) {
            if (scope == THIS_APP_INSTALL || mark[1] == versionCode)
                return true;
        }
        return false;
    }

    public static synchronized boolean beenDone(long timeSpanMillis, String tag) {
        Date last = lastDone(tag);
        return last != null && System.currentTimeMillis() - last.getTime() <= timeSpanMillis;
    }

    public static synchronized void markDone(String tag) {
        long now = System.currentTimeMillis();
        String old = sp.getString(tag, "");
        sp.edit().putString(tag, (old.isEmpty() ? "" : old + ";") + now + "@" + versionCode).apply();
        List<Long> marks = session.get(tag);
        if (marks == null)
            session.put(tag, marks = new ArrayList<>());
        marks.add(now);
    }

    public static synchronized void clearDone(String tag) {
        sp.edit().remove(tag).apply();
        session.remove(tag);
    }

    public static synchronized Date lastDone(String tag) {
        long last = -1;
        for (long[] mark : marks(tag))
            last = Math.max(last, mark[0]);
        return last < 0 ? null : new Date(last);
    }

    private static List<long[]> marks(String tag) {
        List<long[]> list = new ArrayList<>();
        String stored = sp.getString(tag, "");
        if (stored.isEmpty())
            return list;
        for (String mark : stored.split(";")) {
            String[] parts = mark.split("@");
            list.add(new long[]{Long.parseLong(parts[0]), Long.parseLong(parts[1])});
        }
        return list;
    }
}
