/*
 * Shared setup for the screen tests. The home URL is stored before the activity is built, and the
 * helpers look the web views up in R.id.web_container. Subclasses get activity, webView and client
 * as fields, all set before their own @Before methods run.
 */
package com.ae.portal;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.ae.portal.repo.AppRepo;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Starts MainActivity on the portal's home URL, as the landing screen leaves it, with its web view and client. */
public abstract class MainScreenTest {

    /**
     * The port must match the one the tests start PortalServer on.
     */
    static final String HOME = "http://localhost:8765/";

    MainActivity activity;
    WebView webView;
    AeWebViewClient client;

    @Before
    public void startMain() {
        // Must be set before the activity is built, because the activity loads this URL when it
        // starts.
        AppRepo.INSTANCE.setDomainUrl(HOME);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = topWebView(activity);
        client = client(webView);
    }

    static ViewGroup webViews(MainActivity activity) {
        return activity.findViewById(R.id.web_container);
    }

    static WebView topWebView(MainActivity activity) {
        ViewGroup webViews = webViews(activity);
        // Pop-up web views are added after the first one, so the last child is the one on top.
        return (WebView) webViews.getChildAt(webViews.getChildCount() - 1);
    }

    static AeWebViewClient client(WebView webView) {
        return (AeWebViewClient) shadowOf(webView).getWebViewClient();
    }
}
