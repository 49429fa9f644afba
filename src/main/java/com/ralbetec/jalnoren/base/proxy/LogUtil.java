/*
 * Logs through android.util.Log. The static e and w write a message directly, while addTags and
 * printBorder each return a new Printer that joins any number of parts, with optional bracketed
 * tag prefixes and a framing border. Because every factory call makes a new Printer, settings
 * never carry over between callers.
 */
package com.ralbetec.jalnoren.base.proxy;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", which Log accepts.
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static Printer printBorder() {
        return new Printer().printBorder();
    }

    public static Printer addTags(String... tags) {
        Printer printer = new Printer();
        printer.tags = tags;
        return printer;
    }

    public static class Printer {
        private String[] tags = new String[0];
        private boolean border;

        public Printer printBorder() {
            border = true;
            return this;
        }

        public void e(String tag, Object... parts) {
            Log.e(tag, format(parts));
        }

        public void log(String tag, Object... parts) {
            Log.i(tag, format(parts));
        }

        /**
         * Tags come first in brackets, then the parts joined by spaces: tags {"A","B"} with parts
         * ("x", 1) give "[A][B] x 1", and with no tags the same parts give "x 1".
         */
        private String format(Object... parts) {
            StringBuilder sb = new StringBuilder();
            for (String t : tags)
                sb.append('[').append(t).append(']');
            for (Object p : parts) {
                if (sb.length() > 0)
                    sb.append(' ');
                sb.append(p);
            }
            // With the border set, the text starts on a new line, is framed by a line above and
            // below, and has a bar prefix.
            if (!border)
                return sb.toString();
            String line = "════════════════════════════════";
            return "\n" + line + "\n║ " + sb + "\n" + line;
        }
    }
}
