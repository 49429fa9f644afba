/*
 * Wraps a modal spinner dialog that the Builder creates for a given context. show and dismiss may
 * be called from any thread, because both go through runOnMain.
 */
package com.jalnoren.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * A modal, non-cancelable spinner. The dialog is built on the main thread at show().
 */
public class LoadingDialog {

    private final Context context;
    private Dialog dialog;

    private LoadingDialog(Context context) {
        this.context = context;
    }

    public void show() {
        runOnMain(() -> {
            // The dialog is created on the first show and reused afterwards, so repeated show
            // calls don't stack dialogs.
            if (dialog == null) {
                dialog = new Dialog(context);
                dialog.setCancelable(false);
                dialog.setContentView(new ProgressBar(context));
            }
            dialog.show();
        });
    }

    public void dismiss() {
        runOnMain(() -> {
            // A dismiss before any show, or a second dismiss, does nothing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }

    private static void runOnMain(Runnable r) {
        // Runs inline when already on the main thread, so a show and then a dismiss there happen
        // in call order; from other threads both are queued in order on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static class Builder {
        public LoadingDialog create(Context context) {
            return new LoadingDialog(context);
        }
    }
}
