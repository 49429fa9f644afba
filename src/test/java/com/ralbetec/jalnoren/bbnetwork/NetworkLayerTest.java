/*
 * Robolectric tests that send Retrofit calls through NetworkManager, and downloads through
 * DownloadManagerPao, to a local BackendServer started once for the class. Requests to the hosts
 * used here reach the server at the URL held in the system property BackendServer.SETTING, with
 * path and query kept. Recorder turns what BBResponseObserver reports into strings so that one
 * list can be compared. The download helper does the same with a DownloadListener, idling the main
 * looper until two events arrive.
 */
package com.ralbetec.jalnoren.bbnetwork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.ralbetec.jalnoren.download.core.DownloadInfo;
import com.ralbetec.jalnoren.download.template.BaseDownloadTask;
import com.ralbetec.jalnoren.download.template.DownloadListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    interface Api {
        @GET
        Observable<Response<String>> text(@Url String url);

        @GET
        Observable<Response<BBResponse<Map<String, String>>>> bean(@Url String url);
    }

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void successReachesTheStandInWithPathAndQuery() {
        // Without a code the server answers 200, as the fail 200 in the failing-success test
        // shows.
        backend.respond("/n/ok", "hello")
                .respond("/n/bean", "{\"resultCode\":0,\"resultMessage\":\"ok\",\"data\":{\"a\":\"b\"}}");
        Recorder<String> text = new Recorder<>();
        // The events are read right after subscribe, so delivery is expected before subscribe
        // returns.
        NetworkManager.createString(Api.class).text("https://api.jalnoren.example/n/ok?x=1").subscribe(text);
        assertEquals("[success hello, completed]", text.events.toString());
        assertTrue(backend.requests().contains("GET /n/ok?x=1"));

        Recorder<BBResponse<Map<String, String>>> bean = new Recorder<>();
        NetworkManager.create(Api.class).bean("https://pay.jalnoren.example/n/bean").subscribe(bean);
        assertTrue(bean.body.isSuccess());
        assertEquals("b", bean.body.getData().get("a"));
    }

    @Test
    public void httpErrorAndFailingSuccessGoToOnFailWithResponse() {
        backend.respond("/n/bad", 503, "down").respond("/n/throws", "x");
        Recorder<String> bad = new Recorder<>();
        NetworkManager.createString(Api.class).text("https://api.jalnoren.example/n/bad").subscribe(bad);
        // A 503 goes to onFail with its response, and onCompleted still follows.
        assertEquals("[fail 503 HTTP 503, completed]", bad.events.toString());

        // An exception thrown by onSuccess is reported through onFail with the 200 response. The
        // override never stores body, so Recorder's null check in onFail passes.
        Recorder<String> throwing = new Recorder<String>() {
            @Override
            public void onSuccess(String body) {
                throw new IllegalStateException("bad body");
            }
        };
        NetworkManager.createString(Api.class).text("https://api.jalnoren.example/n/throws").subscribe(throwing);
        assertEquals("[fail 200 bad body, completed]", throwing.events.toString());
    }

    @Test
    public void transportErrorGoesToOnFailWithoutResponse() throws Exception {
        int closedPort;
        // Port 0 gets a free port from the system. Closing the socket leaves nothing listening
        // there, so the call fails before any HTTP response.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The network layer sends its requests to the URL in this property, so the finally puts
        // the server's URL back for the other tests.
        System.setProperty(BackendServer.SETTING, "http://127.0.0.1:" + closedPort);
        try {
            Recorder<String> rec = new Recorder<>();
            NetworkManager.createString(Api.class).text("https://api.jalnoren.example/n/ok").subscribe(rec);
            // Unlike the 503 case, a transport error records no onCompleted, and the code is null
            // because there is no response.
            assertEquals(1, rec.events.size());
            assertTrue(rec.events.get(0), rec.events.get(0).startsWith("fail null "));
        } finally {
            System.setProperty(BackendServer.SETTING, backend.url());
        }
    }

    @Test
    public void downloadCompletesIntoItsPath() throws Exception {
        byte[] data = {1, 2, 3, 4};
        backend.respond("/files/intro.mp3", 200, data);
        String url = "https://res.jalnoren.example/files/intro.mp3";
        String dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl").getPath();
        // With this URL, a null and an empty string, the path is the directory plus intro.mp3, the
        // last path segment of the URL.
        String path = DownloadManagerPao.getFilePath(url, null, "", dir + "/");
        assertEquals(dir + "/intro.mp3", path);

        assertEquals("[start, completed]", download(url, path).toString());
        assertArrayEquals(data, Files.readAllBytes(new File(path).toPath()));
        // The directory holds only the finished file, so nothing temporary is left after
        // completion.
        assertArrayEquals(new String[]{"intro.mp3"}, new File(dir).list());
    }

    @Test
    public void downloadFailsWithItsHttpCode() throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl/none.png").getPath();
        // No answer is registered for none.png, so a 404 is expected and no file may remain at the
        // path.
        assertEquals("[start, failed 404]", download("https://res.jalnoren.example/files/none.png", path).toString());
        assertFalse(new File(path).exists());
    }

    /**
     * Gives the download up to 500 rounds of idle plus a 10 ms sleep, about 5 s, to report its
     * start and an end. On timeout, fewer than two events come back.
     */
    private static List<String> download(String url, String path) throws Exception {
        List<String> events = new ArrayList<>();
        DownloadManagerPao.startSimpleDownload(url, path, false, new DownloadListener() {
            @Override
            public void onStart(BaseDownloadTask task, DownloadInfo info) {
                super.onStart(task, info);
                events.add("start");
            }

            @Override
            public void onCompleted(BaseDownloadTask task, DownloadInfo info) {
                events.add("completed");
            }

            @Override
            public void onFailed(BaseDownloadTask task, DownloadInfo info, int code, String msg) {
                super.onFailed(task, info, code, msg);
                events.add("failed " + code);
            }
        });
        for (int i = 0; i < 500 && events.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return events;
    }

    /**
     * Turns each callback into a string for a single list comparison. body is stored only on
     * success and onFail asserts that it is null, so a failure after a success fails the test.
     */
    static class Recorder<T> extends BBResponseObserver<T> {
        final List<String> events = new ArrayList<>();
        T body;

        @Override
        public void onSuccess(T body) {
            super.onSuccess(body);
            this.body = body;
            events.add("success " + body);
        }

        @Override
        public void onFail(Response<T> response, Throwable e) {
            super.onFail(response, e);
            assertNull(body);
            // A null response, as after a transport error, prints its code as null.
            events.add("fail " + (response == null ? null : response.code()) + " " + e.getMessage());
        }

        @Override
        public void onCompleted() {
            events.add("completed");
        }
    }
}
