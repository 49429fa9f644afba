package com.jalnoren.plugin.magicview.busand4logo;

public class BusAndLogoState {
    /**
     * When true, the next return to the home page plays idle clips instead of an opening.
     */
    public static boolean skipOpeningAnimation;
}
