/*
 * Singleton that passes runnables straight to ThreadManager.run and keeps no queue or state of its
 * own.
 */
package com.jalnoren.managers;

import com.ralbetec.jalnoren.base.proxy.ThreadManager;

public class BBThreadManager {
    private static final BBThreadManager INSTANCE = new BBThreadManager();

    public static BBThreadManager getInstance() {
        return INSTANCE;
    }

    public void run(Runnable r) {
        ThreadManager.run(r);
    }
}
