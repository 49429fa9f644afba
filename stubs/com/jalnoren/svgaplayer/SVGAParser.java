// Stand-in for the SVGA renderer: reads the placeholder movie asset (JSON {fps, frames, width, height})
// off the main thread and completes on the main thread; missing or unreadable art gives a default movie.
package com.jalnoren.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Each parse runs on a new thread and ends in onComplete on the main looper; the boolean is
 * ignored and onError never fires, though the library reports failures there.
 */
public class SVGAParser {
    private final Context context;

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void parse(final String assetName, final ParseCompletion callback, boolean flag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SVGAVideoEntity entity = read(assetName);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(entity);
                    }
                });
            }
        }).start();
    }

    private SVGAVideoEntity read(String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            return new SVGAVideoEntity(json.optInt("fps"), json.optInt("frames"),
                    json.optInt("width", 300), json.optInt("height", 300));
        } catch (Exception e) {
            return new SVGAVideoEntity(24, 600, 300, 300);
        }
    }
}
