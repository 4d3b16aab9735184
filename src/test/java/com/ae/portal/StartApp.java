/*
 * Runs as a JUnit test so that Robolectric supplies the Android runtime, but it only asserts that
 * the landing screen moved on. Unlike the tests, it starts no PortalServer, so one must already be
 * listening where the app's portal URL points. The intent the landing screen starts is used
 * unchanged to build MainActivity, as the system would deliver it.
 */
package com.ae.portal;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start (README), not a test: launches the manifest's launcher activity under Robolectric against the stub portal
 * that is running on this machine, and prints each screen reached and the URL its web view loads.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AeApplication application = AeApplication.instance();
        // The launch intent comes from the manifest, so the first screen is whichever activity the
        // manifest names as launcher.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        System.out.println("Screen: " + launch.getComponent().getClassName());
        // The class is loaded by name, so changing the launcher needs no change here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Intent next = LandingActivityTest.awaitNextScreen(Robolectric.buildActivity(launcher, launch).setup().get());
        // A null next together with a dialog means the landing screen stopped on an error. Its
        // title and message are printed before the assertion fails.
        if (next == null) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("Error shown: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        }
        assertNotNull("no screen after the landing; is the stub portal running?", next);
        System.out.println("Screen: " + next.getComponent().getClassName());
        // MainActivity is built with the landing screen's own intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Web view loads: " + shadowOf(MainScreenTest.topWebView(main)).getLastLoadedUrl());
    }
}
