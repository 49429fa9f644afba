/*
 * start posts onStart, builds an OkHttp request and enqueues it on NetworkManager's client. The
 * response is handled on an OkHttp worker thread. There, save creates any missing folders, streams
 * the body into a temp file next to the target, and renames that file onto savePath. Every outcome
 * goes to the listener through the main looper, whose queue keeps post order.
 */
package com.ralbetec.jalnoren.download.template;

import android.os.Handler;
import android.os.Looper;

import com.ralbetec.jalnoren.bbnetwork.NetworkManager;
import com.ralbetec.jalnoren.download.core.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches info.url through the app's client into a temporary file, renamed to info.savePath when
 * complete. The listener hears onStart, then onCompleted or onFailed (code: the HTTP status, or -1),
 * on the main thread.
 */
public class BaseDownloadTask {
    private final DownloadInfo info;
    private final DownloadListener listener;

    public BaseDownloadTask(DownloadInfo info, DownloadListener listener) {
        this.info = info;
        this.listener = listener;
    }

    public void start() {
        // Posted before the request is even built, so onStart is queued ahead of any outcome,
        // including an immediate failure on a bad URL.
        main().post(() -> listener.onStart(this, info));
        Request request;
        try {
            // Request.Builder.url throws on a malformed URL; the catch reports it as -1 and no
            // call is made.
            request = new Request.Builder().url(info.url).build();
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null", so msg is never
            // null here or in the other failure paths.
            fail(-1, String.valueOf(e.getMessage()));
            return;
        }
        NetworkManager.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(-1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the body on every path, including the early return for
                // a non-2xx status.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx reply such as 404 reaches onFailed as code 404 with the
                        // message "HTTP 404", and nothing is written to disk.
                        fail(response.code(), "HTTP " + response.code());
                        return;
                    }
                    save(body.byteStream());
                    // Posted only after save returned, so the file is already at savePath when
                    // onCompleted runs.
                    main().post(() -> listener.onCompleted(BaseDownloadTask.this, info));
                } catch (IOException e) {
                    fail(-1, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private void save(InputStream in) throws IOException {
        File target = new File(info.savePath);
        File parent = target.getParentFile();
        // parent is null for a bare file name; createTempFile then falls back to the system temp
        // directory.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // One temporary file per task: two downloads of the same file may overlap.
        File tmp = File.createTempFile(target.getName(), ".tmp", parent);
        try (OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        // If the first rename fails, the existing target is deleted and the rename is tried once
        // more. If that also fails, the temp file is removed and the IOException reaches onFailed
        // as -1.
        if (!tmp.renameTo(target) && !(target.delete() && tmp.renameTo(target))) {
            tmp.delete();
            throw new IOException("cannot move to " + target);
        }
    }

    /**
     * Each call makes a new Handler, but all of them feed the one main message queue, so posts
     * keep their order.
     */
    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private void fail(int code, String msg) {
        main().post(() -> listener.onFailed(this, info, code, msg));
    }
}
