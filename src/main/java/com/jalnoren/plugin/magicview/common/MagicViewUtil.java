package com.jalnoren.plugin.magicview.common;

public class MagicViewUtil {

    /**
     * The companion may always appear: the parent-centre switch that could turn it off is not part
     * of this code base.
     */
    public static boolean isShowEnabled() {
        return true;
    }
}
