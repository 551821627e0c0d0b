package com.pelralia.sumeidamower;

import android.app.Activity;

import com.pelralia.sumeidamower.stubs.ApiServer;
import com.pelralia.sumeidamower.stubs.Gateway;
import com.pelralia.sumeidamower.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app in Robolectric with the stand-in servers up, from the launcher
 * (SplashActivity), and prints the screen it reaches. Run with {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        ApiServer.start();
        Gateway.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity screen = Screens.next(splash);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : Screens.texts(screen)) {
            System.out.println("  " + text);
        }
    }
}
