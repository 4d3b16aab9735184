/*
 * Drives MainActivity's web view client and chrome client by hand. Page start and finish toggle
 * the loading view and a timeout dialog, and finishing reads the player id and token from the
 * page. Pop-up windows stack extra web views in the container, and load errors pick a dialog by
 * error code. The file also checks Utils.unescapeStringFromWebview, which turns the JSON-quoted
 * strings returned by evaluateJavascript into plain text.
 */
package com.ae.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends MainScreenTest {

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void pageLoadingTimeoutHomeAndGoHome() {
        View loading = activity.findViewById(R.id.loading);
        // The main screen loads the domain URL that MainScreenTest stored in AppRepo.
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());

        client.onPageStarted(webView, HOME + "slow", null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Sixty seconds after a page starts without finishing, the bad-network dialog with the
        // timeout message appears.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        AlertDialog timeout = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.bad_network), title(timeout));
        assertEquals(activity.getString(R.string.timeout), shadowOf(timeout).getMessage().toString());

        // Reset so that the null check below sees only dialogs raised from here on.
        ShadowAlertDialog.reset();
        client.onPageStarted(webView, HOME, null);
        // Finishing hides the loading view, clears the web view history and reads the page's
        // stored values through evaluateJavascript.
        client.onPageFinished(webView, HOME);
        assertEquals(View.GONE, loading.getVisibility());
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
        // The values arrive JSON-quoted. The first reply must end as the player id, and the
        // second, sent to the callback that is last by then, as the token.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"player1\"");
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"token1\"");
        assertEquals("player1", AeApplication.instance().getPlayerId());
        assertEquals("token1", AeApplication.instance().getToken());
        // Idling past the 60 s mark after onPageFinished raises no dialog, so a finished page ends
        // the timeout.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The transport message mimics what the web view sends for a new window. The chrome client
        // puts a new web view into it and stacks that view in the container.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, message);
        assertEquals(2, webViews(activity).getChildCount());
        WebView opened = transport.getWebView();
        // A gohome page starting in the pop-up removes the pop-up, which leaves the first web view
        // on top.
        client(opened).onPageStarted(opened, HOME + "gohome", null);
        assertEquals(1, webViews(activity).getChildCount());
        assertEquals(webView, topWebView(activity));
    }

    @Test
    public void loadErrorsShowTheirTextAndDropTheHost() throws Exception {

        // This lookup is kept for comparison: after a connection error the host's cached addresses
        // are dropped, so the next lookup returns a new list.
        List<InetAddress> cached = AeDns.getInstance().lookup("localhost");
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", HOME);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error_connection), title(dialog));
        // The message begins with the error description followed by a line break.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("refused\n"));
        assertNotSame(cached, AeDns.getInstance().lookup("localhost"));
        // The positive button reloads the page once, after the posted work runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // An authentication error shows the server-error title rather than the connection-error
        // one.
        client.onReceivedError(webView, WebViewClient.ERROR_AUTHENTICATION, "denied", HOME);
        assertEquals(activity.getString(R.string.error_server), title(ShadowAlertDialog.getLatestAlertDialog()));

        ShadowAlertDialog.reset();
        // A timeout error shows no dialog at all.
        client.onReceivedError(webView, WebViewClient.ERROR_TIMEOUT, "slow", HOME);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unescapesWebViewValues() {
        assertEquals("abc", Utils.unescapeStringFromWebview("\"abc\""));
        // The outer quotes are removed, and the escaped quote and backslash become plain
        // characters.
        assertEquals("a\"b\\c", Utils.unescapeStringFromWebview("\"a\\\"b\\\\c\""));
        // A bare null, which evaluateJavascript gives for a null or missing value, stays the
        // four-letter string null.
        assertEquals("null", Utils.unescapeStringFromWebview("null"));
    }
}
