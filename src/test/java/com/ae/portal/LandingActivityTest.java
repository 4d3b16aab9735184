/*
 * Runs LandingActivity under Robolectric and checks its three outcomes. With the stub portal up,
 * it loads the app config, marks the portal healthy, stores the domain URL and opens MainActivity.
 * With the config unreachable, it shows an error dialog whose Retry button tries again. With no
 * active network, it shows the bad-network dialog. Other tests reuse awaitNextScreen to wait for
 * this landing work to finish.
 */
package com.ae.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ae.portal.repo.AppRepo;
import com.ae.portal.view.LandingActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    /**
     * Stays null in tests that start no server, hence the null check in stopServer.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Idles the main looper until the landing screen opens the next one, or 10 s pass. */
    static Intent awaitNextScreen(Activity activity) throws InterruptedException {
        // 100 rounds of 100 ms sleep make the 10 s limit. Each round first runs the posted
        // main-thread work, so results of the loading can reach the UI.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // A dialog with no started activity means an error screen, so the method then returns
            // null. ShadowAlertDialog keeps the latest dialog until it is reset, so an older
            // dialog would end the wait at once.
            if (next != null || ShadowAlertDialog.getLatestAlertDialog() != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private String portalUrl() {
        return AeApplication.instance().getString(R.string.portal_url);
    }

    @Test
    public void loadsConfigChecksPortalAndOpensMain() throws Exception {
        server = PortalServer.start(8765);
        LandingActivity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();

        Intent next = awaitNextScreen(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The stub derives these hosts from the Host header, so they show the config was fetched
        // from localhost and stored.
        assertTrue(AppConfig.getInstance().shouldInterceptHost("localhost"));
        assertTrue(AppConfig.getInstance().isStaticResourceHost("static.localhost"));
        assertTrue(PortalHealthyMonitor.isHealthy);
        assertEquals(portalUrl(), AppRepo.INSTANCE.getDomainUrl());
    }

    @Test
    public void unreachableConfigShowsErrorAndRetryTriesAgain() throws Exception {
        // No server is running, so the config request fails and the error dialog, not a new
        // screen, ends the wait.
        LandingActivity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();
        assertEquals(null, awaitNextScreen(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.retry), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());

        // The server starts before the click so that the retry can succeed.
        server = PortalServer.start(8765);
        // Clears the earlier dialog; without this, awaitNextScreen would stop on it at once and
        // return null.
        ShadowAlertDialog.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), awaitNextScreen(activity).getComponent().getClassName());
    }

    @Test
    public void noNetworkShowsErrorWithoutLoading() throws Exception {
        server = PortalServer.start(8765);
        ConnectivityManager manager = (ConnectivityManager) AeApplication.instance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, the landing screen shows its error even though a server is
        // running.
        shadowOf(manager).setActiveNetworkInfo(null);
        LandingActivity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();

        assertEquals(null, awaitNextScreen(activity));
        assertEquals(activity.getString(R.string.bad_network), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
