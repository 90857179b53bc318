package com.solneza.app;

import android.app.Activity;
import android.app.Dialog;

import com.solneza.app.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: opens the app's launcher screen in Robolectric, against the API
 * server stand-in, and prints what it shows. Left out of the test run (the pom's surefire excludes).
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        Activity activity = start(SplashActivity.class, null);
        Dialog terms = ShadowDialog.getLatestDialog();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        texts(activity.getWindow().getDecorView()).forEach(System.out::println);
        if (terms != null && terms.isShowing()) {
            texts(terms.getWindow().getDecorView()).forEach(System.out::println);
        }
    }
}
