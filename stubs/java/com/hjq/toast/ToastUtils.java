/*
 * Stand-in for the ToastUtils library (com.hjq.toast), written from the app's callers only,
 * over android.widget.Toast.
 */
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts with the application context, always on the main thread.
 * {@link #init(Application)} must run first.
 */
public final class ToastUtils {

    private static Application sApplication;

    private ToastUtils() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static void show(CharSequence text) {
        Application application = requireApplication();
        runOnMain(() -> Toast.makeText(application, text, Toast.LENGTH_SHORT).show());
    }

    public static void show(int id) {
        Application application = requireApplication();
        runOnMain(() -> Toast.makeText(application, id, Toast.LENGTH_SHORT).show());
    }

    public static void show(Object object) {
        show(String.valueOf(object));
    }

    private static Application requireApplication() {
        if (sApplication == null) {
            throw new IllegalStateException("ToastUtils.init(application) has not been called");
        }
        return sApplication;
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
