package jonathanfinerty.once;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.jalnoren.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnceTest {

    @Test
    public void scopesFollowInstallVersionAndSession() {
        App app = App.get();
        assertFalse(Once.beenDone(Once.THIS_APP_INSTALL, "tag"));
        assertNull(Once.lastDone("tag"));

        Once.markDone("tag");
        // Scope 1 is this app version.
        assertTrue(Once.beenDone(Once.THIS_APP_INSTALL, "tag"));
        assertTrue(Once.beenDone(1, "tag"));
        assertTrue(Once.beenDone(Once.THIS_APP_SESSION, "tag"));

        // A new process run of the next version.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = info.versionCode + 1;
        Once.initialise(app);
        assertTrue(Once.beenDone(Once.THIS_APP_INSTALL, "tag"));
        assertFalse(Once.beenDone(1, "tag"));
        assertFalse(Once.beenDone(Once.THIS_APP_SESSION, "tag"));

        Once.clearDone("tag");
        assertFalse(Once.beenDone(Once.THIS_APP_INSTALL, "tag"));
        assertNull(Once.lastDone("tag"));
    }

    @Test
    public void timeWindowCountsFromTheLastMark() throws Exception {
        long before = System.currentTimeMillis();
        Once.markDone("click");
        assertTrue(Once.beenDone(60_000L, "click"));
        assertTrue(Once.lastDone("click").getTime() >= before);

        Thread.sleep(60);
        assertFalse(Once.beenDone(50L, "click"));
        Once.markDone("click");
        assertTrue(Once.beenDone(60_000L, "click"));
        assertTrue(Once.lastDone("click").getTime() >= before + 60);
    }
}
