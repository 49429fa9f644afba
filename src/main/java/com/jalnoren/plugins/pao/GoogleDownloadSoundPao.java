package com.jalnoren.plugins.pao;

public class GoogleDownloadSoundPao {

    // The downloaded-sound module is not part of this code base.
    public static String gameGetSoundPath() {
        return "";
    }
}
