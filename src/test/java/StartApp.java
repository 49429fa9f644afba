import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralbetec.jalnoren.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import standin.BackendServer;
import standin.EngineStandIn;

/**
 * The start command: starts the backend stand-in, launches App and Main in Robolectric, then feeds the
 * engine stand-in the lines of -Dengine.input (format in stubs/standin/EngineStandIn.java, plus
 * "wait MS": let background work and delayed tasks run), printing the app's log and the engine's side.
 * The application is created lazily so that the backend setting is in place before App.onCreate.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // The host's media player knows no sound until told: every sound plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        BackendServer backend = BackendServer.start();
        File data = new File(System.getProperty("backend.data", "examples/backend"));
        if (data.isDirectory()) {
            backend.serveDir(data);
        }
        System.out.println("backend stand-in at " + backend.url());
        RuntimeEnvironment.getApplication();
        idle();
        Robolectric.buildActivity(Main.class).setup();
        idle();
        String input = System.getProperty("engine.input");
        if (input != null) {
            for (String line : Files.readAllLines(new File(input).toPath(), StandardCharsets.UTF_8)) {
                String text = line.trim();
                if (text.startsWith("wait ")) {
                    long ms = Long.parseLong(text.substring(5).trim());
                    Thread.sleep(ms);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
                } else {
                    EngineStandIn.send(text);
                }
                idle();
            }
        }
        for (String command : EngineStandIn.unanswered()) {
            System.out.println("engine: no reply to " + command);
        }
        System.out.println("backend requests: " + backend.requests());
        backend.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
