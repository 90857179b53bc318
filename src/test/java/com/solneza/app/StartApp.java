package com.solneza.app;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.solneza.app.ui.activity.me.HelpFeedBackActivity;

import org.junit.Test;

/**
 * The README's start command: opens the app's first screen in Robolectric, against the API server
 * stand-in, and prints what it shows. Left out of the test run (the pom's surefire excludes).
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        Activity activity = start(HelpFeedBackActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        texts(activity.getWindow().getDecorView()).forEach(System.out::println);
    }
}
