/*
 * Chooses the thread that runs module callbacks and SDK init: either the main thread, through
 * HandlerUtil, or one background HandlerThread owned by the eagerly created singleton.
 * safeCallback and safeInitSDK compare the module's wish with the current thread and run inline
 * when the caller is already on the wanted side. Otherwise they post the work. post recreates the
 * HandlerThread if it has died and falls back to ThreadManager if posting throws.
 */
package com.ralbetec.jalnoren.baseservice.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.ralbetec.jalnoren.base.proxy.ThreadManager;
import com.ralbetec.jalnoren.baseservice.BBAppHelper;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;
import com.ralbetec.jalnoren.utils.HandlerUtil;

/**
 * App各回调执行线程管理器
 */
public class AppCallbackThreadManager {
    private static final String TAG = "AppCallbackThreadManager";

    private static AppCallbackThreadManager INSTANCE = new AppCallbackThreadManager();

    public static AppCallbackThreadManager getInstance() {
        return INSTANCE;
    }

    private Handler handler;
    private HandlerThread handlerThread;

    public AppCallbackThreadManager() {
        try {
            ensureThreadState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ensureThreadState() {
        // Double-checked: the outer test skips the lock while the thread is alive, and the inner
        // test keeps two callers from both starting a thread. A dead thread is replaced, and its
        // handler is rebuilt on the new looper.
        if (handlerThread == null || !handlerThread.isAlive()) {
            synchronized (AppCallbackThreadManager.class) {
                if (handlerThread == null || !handlerThread.isAlive()) {
                    handlerThread = new HandlerThread("AppModuleManager_Callback");
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
    }

    public void safeCallback(BaseAppModule module, final Runnable runnable) {
        boolean isUiThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (module.callbackOnUIThread()) {
            //需要回调到Ui 线程

            if (!isUiThread)
                HandlerUtil.post(runnable);
            else
                runnable.run();
        } else {//不需要回调到Ui线程
            // Example: with callbackOnUIThread false, a call from the main thread is queued to the
            // background thread. A call from any other thread runs at once on that thread, which
            // need not be the callback thread.
            if (isUiThread)
                post(runnable);
            else
                runnable.run();
        }
    }

    /**
     * 判断是否在MainThread中初始化SDK
     */
    public void safeInitSDK(BaseAppModule module, final Runnable runnable) {
        boolean isUiThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (module.forceInitSDKOnUIThread()) {
            //需要初始化到Ui 线程

            if (!isUiThread)
                HandlerUtil.post(runnable);
            else
                runnable.run();
        } else {//不需要初始化到Ui线程
            // Unlike safeCallback, staying off the UI thread moves work only when initSDKAsync is
            // set. With the default false, a caller on the main thread runs init inline.
            if (BBAppHelper.initSDKAsync() && isUiThread)
                post(runnable);
            else
                runnable.run();
        }
    }


    /**
     * 统一代理执行
     */
    public void post(final Runnable postable) {
        try {
            ensureThreadState();
            // Exceptions from each task are printed inside this wrapper, so one failing task
            // cannot stop the looper from running later posts.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        postable.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Reached when thread setup or handler.post throws; the task then runs through
            // ThreadManager.runComputation instead.
            ThreadManager.runComputation(new Runnable() {
                @Override
                public void run() {
                    try {
                        postable.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
