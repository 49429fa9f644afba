package com.jalnoren.plugin.googlead;

import com.jalnoren.plugin.googlead.manager.GoogleAdManager;
import com.jalnoren.utils.SpUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** Ad data, switches and cached images for the self-promotion ad tests. */
public final class SelfAdTestSupport {
    public static final String SWITCH_SP = "ad_core_switch";
    /** Any small file serves as an ad image: the loaders only check that it exists. */
    public static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};

    private SelfAdTestSupport() {
    }

    /** One server ad of type "selfad"; start "" means already running. */
    public static String ad(String ident, String appKey, String image, String start) {
        return "{\"id\":\"" + ident + "\",\"appKey\":\"" + appKey + "\",\"adType\":\"selfad\",\"ident\":\""
                + ident + "\",\"image\":\"" + image + "\",\"startTime\":\"" + start
                + "\",\"endTime\":\"\",\"isPush\":\"0\",\"updateTime\":\"100\",\"showNum\":\"2\"}";
    }

    public static String future() {
        return String.valueOf(System.currentTimeMillis() / 1000 + 86400);
    }

    public static void openSwitches(boolean welcomeOnlyOne) {
        SpUtil.putString(SWITCH_SP, "{\"4\":\"1\",\"19\":\"1\",\"welcomeOnlyOne\":\""
                + (welcomeOnlyOne ? "1" : "0") + "\"}");
    }

    /** Drops GoogleAdManager's providers so that new ones take this test's files dir. */
    public static void resetGoogleAdManager() throws Exception {
        for (String name : new String[]{"wallAdProvider", "welcomeAdProvider"}) {
            Field field = GoogleAdManager
.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(GoogleAdManager.getInstance(), null);
        }
    }

    /** Puts an image where the loaders keep the image of appKey, as if downloaded. */
    public static File cacheImage(File filesDir, String appKey, String image) throws IOException {
        File file = new File(filesDir, "bb_zmt/seq/" + appKey + "/" + new File(image).getName());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), IMAGE);
        return file;
    }
}
