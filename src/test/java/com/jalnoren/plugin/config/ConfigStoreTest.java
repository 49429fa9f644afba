/*
 * Tests the config store through ConfigManager, ConfigStore and the engine's system routes against
 * a local backend that answers /api/config/get. It covers the fetch made during the app start,
 * typed and sub-key reads with their defaults, time windows, replacement on refetch, request
 * callbacks, and failed or empty answers. Most tests first wait for the start's fetch, because
 * that fetch rewrites the stored keys and would overwrite values a test puts in. Values are
 * written directly through ConfigStore.SpStore as JSON arrays of entries with data, startTime,
 * endTime and abValue. @After restores the start body because some tests change the answer.
 */
package com.jalnoren.plugin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnoren.config.ConfigConstants;
import com.jalnoren.config.ConfigManager;
import com.jalnoren.interfaces.IConfigManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.BackendServer;
import standin.EngineStandIn;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {
    private static final String PATH = "/api/config/get";
    private static final String QR = "Matrix_PC_QRCode";
    private static final String AUDIO_URL = "https://res.jalnoren.example/audio/intro.mp3";
    /**
     * QR holds two entries. One window closed at epoch millisecond 1000. The other is open: its
     * data carries a string, an int, a float, a long beyond int range and a boolean, and its
     * abValue is B. The audio key holds one entry whose data field is the URL.
     */
    private static final String START_BODY = "{\"" + QR + "\":["
            + "{\"data\":\"{\\\"url\\\":\\\"old\\\"}\",\"startTime\":1,\"endTime\":1000},"
            + "{\"data\":\"{\\\"url\\\":\\\"qr\\\",\\\"count\\\":5,\\\"ratio\\\":1.5,\\\"big\\\":9000000000,\\\"on\\\":true}\","
            + "\"abValue\":\"B\"}],"
            + "\"" + ConfigConstants.QIQI_INTRODUCTION_AUDIO + "\":[{\"data\":\"{\\\"data\\\":\\\"" + AUDIO_URL + "\\\"}\"}]}";

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        // Before the app is created, so the start's own fetch reaches the stand-in.
        backend = BackendServer.start().respond(PATH, START_BODY);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void restoreBody() {
        // Lets later refetches in other tests get the start body again after a test changed it.
        backend.respond(PATH, START_BODY);
    }

    @Test
    public void startFetchesConfiguredKeysAndReadsAnswerFromStore() throws Exception {
        awaitStartFetch();
        String request = null;
        // Keeps the last GET to the config path, URL-decoded so that the comma-separated key list
        // compares as plain text.
        for (String r : backend.requests()) {
            if (r.startsWith("GET " + PATH)) {
                request = URLDecoder.decode(r, "UTF-8");
            }
        }
        // Six keys are asked for, in this order, with the audio key last.
        assertTrue(request, request.contains("keys=Matrix_PC_QRCode,Matrix_Game_Purchase_VipIcon,"
                + "Matrix_Overseas_Reward_Config,Matrix_GP_9Logo_bg,Matrix_WelcomeScene_Push_Icon,"
                + ConfigConstants.QIQI_INTRODUCTION_AUDIO));

        IConfigManager config = ConfigManager.getInstance();
        // The first entry's window ended in 1970, so the open one answers.
        assertEquals("qr", config.getConfig(QR, "url", "none"));
        assertTrue(config.getJsonConfig(QR, "").contains("\"count\":5"));
        // The open entry has no endTime, so getEndTime gives 0, and isEffectiveTime treats time 0
        // as inside it.
        assertEquals("B", config.getABValue(QR));
        assertEquals(0, config.getEndTime(QR));
        assertTrue(config.isEffectiveTime(QR, 0));
        // getAllJsonConfig returns both entries, the closed one included, unlike the single reads.
        assertEquals(2, config.getAllJsonConfig(QR, null).size());
        // The typed read with String.class takes the data field out of the audio entry's JSON.
        assertEquals(AUDIO_URL, config.getConfig(ConfigConstants.QIQI_INTRODUCTION_AUDIO, "data", "", String.class));

        // The engine's config routes answer from the same store.
        assertEquals("qr", route("getConfig {\"key\":\"" + QR + "\",\"param\":\"url\"}").getString("data"));
        assertEquals(0, route("getConfigEndTime {\"key\":\"" + QR + "\"}").getLong("data"));
        assertTrue(route("isConfigEffectiveTime {\"key\":\"" + QR + "\"}").getBoolean("data"));
    }

    /**
     * Sends a system route through the engine, runs the queued main-looper tasks, and then parses
     * the reply recorded for the returned id.
     */
    private static JSONObject route(String command) throws Exception {
        String id = EngineStandIn.send("route system " + command);
        shadowOf(Looper.getMainLooper()).idle();
        return new JSONObject(EngineStandIn.replyOf(id));
    }

    @Test
    public void refetchReplacesStoredAndCachedValues() throws Exception {
        awaitStartFetch();
        IConfigManager config = ConfigManager.getInstance();
        assertEquals("qr", config.getConfig(QR, "url", "none"));
        // The new answer has only QR, with url new and no window; the afterSDKInit call on the
        // cast config below starts the refetch.
        backend.respond(PATH, "{\"" + QR + "\":[{\"data\":\"{\\\"url\\\":\\\"new\\\"}\"}]}");
        ((PluginConfig) config).afterSDKInit();
        // The new answer lacks the audio key: with that gone and QR written again, it is stored.
        ConfigStore store = ConfigStore.getInstance();
        // Polls at most 500 times at 10 ms, about five seconds; on timeout the loop just ends and
        // the assertion below reports the failure.
        for (int i = 0; i < 500 && (store.containKey(ConfigConstants.QIQI_INTRODUCTION_AUDIO) || !store.containKey(QR)); i++) {
            Thread.sleep(10);
        }
        // The earlier read cached "qr", so this checks that the cached value is replaced along
        // with the stored one.
        assertEquals("new", config.getConfig(QR, "url", "none"));
    }

    @Test
    public void typedAndSubKeyReadsFallBackToDefaults() throws Exception {
        awaitStartFetch();
        IConfigManager config = ConfigManager.getInstance();
        // A sub-key read follows the default's type, so the int 5 comes back as "5" with a String
        // default and as 5 with an int default.
        assertEquals("5", config.getConfig(QR, "count", "x"));
        assertEquals(5, config.getConfig(QR, "count", 0));
        assertEquals(1.5f, config.getConfig(QR, "ratio", 0f), 0f);
        // 9000000000 is above the int maximum of 2147483647, so only a long default reads it
        // whole.
        assertEquals(9000000000L, config.getConfig(QR, "big", 0L));
        assertTrue(config.getConfig(QR, "on", false));
        // A value read as text first is still read as a number afterwards.
        put("Matrix_Number", "[{\"data\":\"6\"}]");
        assertEquals("6", config.getConfig("Matrix_Number", "", "x"));
        assertEquals(6, config.getConfig("Matrix_Number", "", 0));

        // A missing sub-key gives the default 7, and so does url, whose value "qr" cannot be read
        // as an int.
        assertEquals(7, config.getConfig(QR, "missing", 7));
        assertEquals(7, config.getConfig(QR, "url", 7));
        // For an absent key every read gives its default, and getAllJsonConfig gives null.
        assertEquals("d", config.getConfig("Matrix_Absent", "a", "d"));
        assertEquals("d", config.getJsonConfig("Matrix_Absent", "d"));
        assertFalse(config.getConfig("Matrix_Absent", "a", false));
        assertNull(config.getAllJsonConfig("Matrix_Absent", null));
    }

    @Test
    public void timeWindowsHaveExclusiveBoundsAndOpenEnds() throws Exception {
        // The start's fetch rewrites the stored keys, so it is let finish first.
        awaitStartFetch();
        // This is a separate instance from the singleton, and it reads the values that put writes
        // through SpStore.
        ConfigStore store = new ConfigStore();
        // Only an entry effective now is read, so the windows lie around now.
        long now = System.currentTimeMillis();
        long start = now - 1000;
        long end = now + 100000;
        put("W", "[{\"data\":\"w\",\"startTime\":" + start + ",\"endTime\":" + end + "}]");
        put("S", "[{\"data\":\"s\",\"endTime\":" + end + "}]");
        put("E", "[{\"data\":\"e\",\"startTime\":" + start + "}]");
        put("O", "[{\"data\":\"o\"}]");
        put("Empty", "[{\"data\":\"\"}]");
        // Both bounds are exclusive: start + 1 is inside, while start itself and end are outside.
        assertTrue(store.isEffectiveTime("W", start + 1));
        assertFalse(store.isEffectiveTime("W", start));
        assertFalse(store.isEffectiveTime("W", end));
        assertEquals(end, store.getEndTime("W"));
        // Without a startTime the window has no lower bound, but S still closes at end.
        assertTrue(store.isEffectiveTime("S", end - 1));
        assertFalse(store.isEffectiveTime("S", end));
        assertTrue(store.isEffectiveTime("E", start + 1));
        assertFalse(store.isEffectiveTime("E", start));
        // An entry with no times is effective at time 1, but an entry whose data is empty does not
        // count as effective.
        assertTrue(store.isEffectiveTime("O", 1));
        assertFalse(store.isEffectiveTime("Empty", 1));

        // L lists past, future and current entries; getJsonConfig skips to the entry effective
        // now, not the first one.
        put("L", "[{\"data\":\"past\",\"endTime\":" + start + "},"
                + "{\"data\":\"future\",\"startTime\":" + end + "},"
                + "{\"data\":\"now\",\"startTime\":" + start + ",\"endTime\":" + end + "}]");
        assertEquals("now", store.getJsonConfig("L", "d"));
        // When no entry is effective, the default is returned even though the key stays stored.
        put("None", "[{\"data\":\"past\",\"endTime\":" + start + "}]");
        assertEquals("d", store.getJsonConfig("None", "d"));
        assertTrue(store.containKey("None"));

        // A read entry whose window ends gives way to the next one, in both caches.
        long turn = System.currentTimeMillis() + 300;
        // T switches from a to b at turn, 300 ms ahead, and both reads below cache a first.
        put("T", "[{\"data\":\"a\",\"endTime\":" + turn + "},{\"data\":\"b\",\"startTime\":" + turn + "}]");
        assertEquals("a", store.getJsonConfig("T", "d"));
        assertEquals("a", store.getConfig("T", "d", String.class));
        // Sleeps until 50 ms past turn, clamped at zero in case the reads already took longer.
        Thread.sleep(Math.max(0, turn + 50 - System.currentTimeMillis()));
        assertEquals("b", store.getJsonConfig("T", "d"));
        assertEquals("b", store.getConfig("T", "d", String.class));
    }

    @Test
    public void singleBeanValueIsReadWithoutWindow() throws Exception {
        awaitStartFetch();
        ConfigStore store = new ConfigStore();
        // A single object instead of an array; its endTime of 1 is long past, yet its value is
        // still read.
        put("One", "{\"data\":\"{\\\"a\\\":\\\"1\\\"}\",\"endTime\":1}");
        assertEquals("1", store.getConfig("One", "a", "d", String.class));
        // Both list reads give the lone entry as a one-element list.
        assertEquals(1, store.getAllJsonConfig("One", null).size());
        assertEquals(1, store.getAllConfig("One", String.class).size());
    }

    @Test
    public void callbacksBeforeAndAfterTheResultHearItOnce() throws Exception {
        awaitStartFetch();
        ConfigStore store = new ConfigStore();
        // Copy-on-write lists, because the callbacks arrive on the fetch's worker thread while the
        // test thread reads them.
        List<Boolean> before = new CopyOnWriteArrayList<>();
        List<Boolean> after = new CopyOnWriteArrayList<>();
        List<Boolean> during = new CopyOnWriteArrayList<>();
        store.addRequestCallback(before::add);
        // Added from the log line the answer's handling writes before it stores the answer.
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                if (line.contains(ConfigStore.TAG) && line.contains("onSuccess")) {
                    // Unhooks the stream before adding the callback, so any later matching lines
                    // do not register during a second time.
                    ShadowLog.stream = null;
                    store.addRequestCallback(during::add);
                }
            }
        };
        store.requestConfig();
        // before was added ahead of the request, during while the answer was being handled, and
        // after once it was done; each must hear true.
        waitFor(before, 1);
        waitFor(during, 1);
        ShadowLog.stream = null;
        store.addRequestCallback(after::add);
        waitFor(after, 1);
        // A later fetch calls none of them again.
        int served = backend.requests().size();
        store.requestConfig();
        for (int i = 0; i < 500 && backend.requests().size() == served; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        assertEquals("[true]", before.toString());
        assertEquals("[true]", after.toString());
        assertEquals("[true]", during.toString());
        assertTrue(store.isLoaded());
    }

    @Test
    public void errorAndEmptyResponsesAnswerFalseAndKeepValues() throws Exception {
        awaitStartFetch();
        // A 500 status, an empty body and a body that is not a JSON object each report false.
        assertEquals("[false]", fetchWith(500, "boom").toString());
        assertEquals("[false]", fetchWith(200, "").toString());
        assertEquals("[false]", fetchWith(200, "not a map").toString());
        // None of the failed fetches removed QR's stored value.
        assertEquals("qr", ConfigStore.getInstance().getConfig(QR, "url", "none", String.class));

        // An empty map clears every key and still reports success.
        assertEquals("[true]", fetchWith(200, "{}").toString());
        // The fetch with an empty map removed QR as well, even though it reported success.
        assertFalse(ConfigStore.getInstance().containKey(QR));
    }

    /**
     * Sets the answer, then fetches with a new store and returns what its callback got, waiting up
     * to about five seconds for one result.
     */
    private static List<Boolean> fetchWith(int code, String body) throws Exception {
        backend.respond(PATH, code, body);
        ConfigStore store = new ConfigStore();
        List<Boolean> results = new CopyOnWriteArrayList<>();
        store.addRequestCallback(results::add);
        store.requestConfig();
        waitFor(results, 1);
        return results;
    }

    private static void put(String key, String json) {
        // Writes raw entry JSON for a key straight to storage, without any fetch.
        new ConfigStore.SpStore().putString(key, json);
    }

    // The start posts the modules' init to the main looper; the fetch itself answers on a worker and
    // writes the audio key last.
    private static void awaitStartFetch() throws Exception {
        // Idles the main looper on each pass so the posted init can run and start the fetch, for
        // about five seconds at most.
        ConfigStore store = ConfigStore.getInstance();
        for (int i = 0; i < 500 && !store.containKey(ConfigConstants.QIQI_INTRODUCTION_AUDIO); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("config fetched at start", store.containKey(QR) && store.containKey(ConfigConstants.QIQI_INTRODUCTION_AUDIO));
    }

    /**
     * Polls every 10 ms for up to about five seconds and returns without failing on timeout, so
     * callers assert afterwards.
     */
    private static void waitFor(List<?> list, int size) throws Exception {
        for (int i = 0; i < 500 && list.size() < size; i++) {
            Thread.sleep(10);
        }
    }
}
