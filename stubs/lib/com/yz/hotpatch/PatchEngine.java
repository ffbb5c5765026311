// Stand-in for the hot-patch (Tinker) engine behind TinkerManager: the patch framework is not served.
// It only remembers that it was installed and, having no patch source, always reports "no patch".
package com.yz.hotpatch;

import android.app.Application;

public final class PatchEngine {

    public interface UpdateCallback {
        void onResult(boolean hasPatch, String message);
    }

    private static Application application;

    private PatchEngine() {
    }

    public static synchronized void install(Application app) {
        application = app;
    }

    public static synchronized boolean isInstalled() {
        return application != null;
    }

    /** Reports whether a newer patch is waiting; there is none, so hasPatch is always false. */
    public static void checkForUpdate(UpdateCallback callback) {
        if (callback != null) {
            callback.onResult(false, isInstalled() ? "no patch" : "patch engine not installed");
        }
    }
}
