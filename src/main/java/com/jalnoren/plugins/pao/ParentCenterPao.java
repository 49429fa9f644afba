package com.jalnoren.plugins.pao;

public class ParentCenterPao {

    // The feedback page of the parent centre is not part of this code base.
    public static void openFeedback(String json) {
    }

    // The parent centre is not part of this code base: traffic protection off.
    public static int getTrafficProtectionState() {
        return 0;
    }
}
