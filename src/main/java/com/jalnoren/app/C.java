package com.jalnoren.app;

import com.jalnoren.utils.PathUtil;

public class C {
    public static class Path {
        /** The app's own storage root, with a trailing slash; needs App.get() set before class load. */
        public static final String SDCARD_SELF_PATH = PathUtil.getSelfPath() + "/";
    }
}
