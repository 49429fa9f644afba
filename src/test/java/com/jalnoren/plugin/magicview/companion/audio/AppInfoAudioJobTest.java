/*
 * Tests the companion's intro audio through the app's config and download path, against a local
 * BackendServer. The server starts once per class and answers the config request with an intro
 * entry that points at a 417-byte file it serves. For a new install, the audio becomes ready and
 * 9627000 is stored under INSTALL_VERSION. A full play or an interruption then marks the audio
 * played. A user who already saw the new-user opening stores 9626000 and is never offered the
 * audio.
 */
package com.jalnoren.plugin.magicview.companion.audio;

import static com.jalnoren.plugin.magicview.MagicViewTestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnoren.app.C;
import com.jalnoren.config.ConfigConstants;
import com.jalnoren.config.ConfigManager;
import com.jalnoren.plugin.magicview.MagicViewTestSupport;
import com.jalnoren.plugin.magicview.companion.LittleFriendsManager;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.Main;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import jonathanfinerty.once.Once;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppInfoAudioJobTest {
    /**
     * Flag for an intro already played; once it is true, canPlay is false in these tests.
     */
    private static final String PLAYED = "LITTLE_FRIENDS_APP_INFO_AUDIO";
    private static final String INSTALL_VERSION = "LITTLE_FRIENDS_APP_INSTALL_VERSION";
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        // Before each test's app starts, so its config request reaches the stand-in.
        server = BackendServer.start();
        // The config value is an array whose entry carries a JSON string holding the audio
        // address, with startTime and endTime both 0.
        server.respond("/api/config/get", "{\"" + ConfigConstants.QIQI_INTRODUCTION_AUDIO + "\":[{\"data\":"
                + "\"{\\\"data\\\":\\\"https://res.jalnoren.example/magicview/intro.mp3\\\"}\",\"startTime\":0,\"endTime\":0}]}");
        server.respond("/magicview/intro.mp3", 200, new byte[417]);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Main startNewInstall() {
        // Waits for the config first, so Main starts with the intro entry already known.
        await("config", () -> ConfigManager.getInstance().containKey(ConfigConstants.QIQI_INTRODUCTION_AUDIO));
        Main main = MagicViewTestSupport.startMain().get();
        await("intro audio ready", () -> AppInfoAudioManager.getInstance().canPlay());
        // A new install stores 9627000 here; the upgrade case below stores 9626000.
        assertEquals(9627000L, SpUtil.getLong(INSTALL_VERSION, 0));
        // A frame of 0 or more means the companion has a drawable.
        await("companion shows", () -> MagicViewTestSupport.frame(main) >= 0);
        return main;
    }

    @Test
    public void newInstallDownloadsIntroAndCompletePlayMarksItPlayed() throws Exception {
        MagicViewTestSupport.fakeMedia(200);
        // An intro from an earlier address, already on disk, does not stand in for the new one.
        File earlier = new File(DownloadManagerPao.getFilePath("https://res.jalnoren.example/magicview/old.mp3",
                null, "app_info_audio", C.Path.SDCARD_SELF_PATH + "app_info_audio/"));
        earlier.getParentFile().mkdirs();
        // createNewFile has to succeed, so the file did not exist before this test.
        assertTrue(earlier.createNewFile());
        startNewInstall();
        // The request log shows the intro was fetched from the server even though another intro
        // file was already on disk.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /magicview/intro.mp3")));

        AppInfoAudioManager.getInstance().playAudio();
        // The flag is not set when play starts; only completion or an interruption sets it.
        assertFalse(SpUtil.getBoolean(PLAYED, false));
        // 500 ms of looper time exceeds the 200 ms length from fakeMedia, so the player completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(SpUtil.getBoolean(PLAYED, false));
        assertFalse(AppInfoAudioManager.getInstance().canPlay());
    }

    @Test
    public void interruptedIntroCountsAsPlayed() {
        // A 60 s length keeps the audio playing, so only the interrupt can end it.
        MagicViewTestSupport.fakeMedia(60000);
        startNewInstall();
        AppInfoAudioManager.getInstance().playAudio();
        AppInfoAudioManager.getInstance().interruptPlay();
        assertTrue(SpUtil.getBoolean(PLAYED, false));
        assertFalse(AppInfoAudioManager.getInstance().canPlay());
    }

    @Test
    public void userFromBeforeTheIntroIsAnUpgradeUserAndNeverHearsIt() {
        MagicViewTestSupport.fakeMedia(200);
        // Marking the new-user opening done is what makes this user an upgrade user.
        Once.markDone(LittleFriendsManager.NEW_USER_OPEN_ANIMATION_KEY);
        await("config", () -> ConfigManager.getInstance().containKey(ConfigConstants.QIQI_INTRODUCTION_AUDIO));
        MagicViewTestSupport.startMain();
        // Waits only for the stored value, since this user gets no intro to wait for.
        await("install version stored", () -> SpUtil.getLong(INSTALL_VERSION, 0) != 0);
        assertEquals(9626000L, SpUtil.getLong(INSTALL_VERSION, 0));
        assertFalse(AppInfoAudioManager.getInstance().canPlay());
    }
}
