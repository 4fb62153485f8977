/*
 * Boots the app under Robolectric and prints where it goes. main starts the servers through
 * AppHarness before JUnitCore runs this class's single test, so they are up during it, then prints
 * each failure trace and exits with 0 on success or 1 otherwise. The test resolves the manifest's
 * launcher intent, sets up WelcomeActivity with it and prints its view tree. It then lets 1.5 s of
 * main-looper time pass and prints the tree of the SelectLoginActivity that has opened.
 */
package com.mc.huangjingcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): starts the replacement servers, boots MainApp from the manifest and the
 * launcher in Robolectric, and shows where the app goes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        AppHarness.servers();
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        System.out.println("launcher: " + launch.getComponent().getClassName());
        System.out.print(AppHarness.tree(welcome.getWindow().getDecorView(), "  "));
        // Runs the welcome screen's delayed work: as StartTest checks, the next screen opens only
        // once 1.5 s of resumed time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Activity next = AppHarness.next(welcome, SelectLoginActivity.class);
        System.out.println("after 1.5 s: " + next.getClass().getName());
        System.out.print(AppHarness.tree(next.getWindow().getDecorView(), "  "));
    }
}
