/*
 * Exercises the web view client's request interception against a live PortalServer on port 8765.
 * Each test builds a WebResourceRequest by hand and calls shouldInterceptRequest directly. A null
 * result leaves the request to the web view, while a response means the app answered it. For POST
 * and PUT, the JavaScript bridge registered as "interception" first gets the method, URL and body
 * through customAjax. The intercept that follows for the same method and URL then answers with the
 * portal's reply to that body. Login and logout must also update the player id and token held by
 * AeApplication.
 */
package com.ae.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.ae.portal.view.LandingActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class InterceptTest extends MainScreenTest {

    private HttpServer server;
    private PostInterceptJSInterface bridge;

    @Before
    public void startPortal() throws Exception {
        // The port must match HOME. The stub builds the config's intercept and static hosts from
        // the Host header, which gives localhost and static.localhost.
        server = PortalServer.start(8765);
        // JUnit runs the inherited startMain first, so the main screen already exists here. The
        // landing screen runs only so that the app config, with its intercept hosts, is loaded
        // before any request is tried.
        LandingActivityTest.awaitNextScreen(Robolectric.buildActivity(LandingActivity.class).setup().get());
        // The cast and the name must match the object the app adds to its web view as a JavaScript
        // interface.
        bridge = (PostInterceptJSInterface) shadowOf(webView).getJavascriptInterface("interception");
    }

    @After
    public void stopPortal() {
        // Stopping with no delay frees the port for the next test's server.
        server.stop(0);
    }

    /**
     * Every request built here claims the main frame, no redirect and no gesture; only the method,
     * URL and headers vary.
     */
    private static WebResourceRequest request(String method, String url, Map<String, String> headers) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return method;
            }

            public Map<String, String> getRequestHeaders() {
                return headers;
            }
        };
    }

    private WebResourceResponse intercept(String method, String url) {
        // No headers are sent, so there is no Referer that could make the client pass the request
        // through.
        return client.shouldInterceptRequest(webView, request(method, url, Collections.emptyMap()));
    }

    private static String text(WebResourceResponse response) throws Exception {
        return new String(Utils.readFully(response.getData()), StandardCharsets.UTF_8);
    }

    @Test
    public void pageLoginAndLogoutPassThroughTheInterception() throws Exception {
        WebResourceResponse page = intercept("GET", HOME);
        assertEquals("text/html", page.getMimeType());
        // The stub page starts with <head><title>, so a script right after <head> shows that the
        // app rewrote the body.
        assertTrue(text(page).contains("<head><script>(function () {"));
        // The stub sends only Content-Type, so these two headers must come from the interception.
        assertEquals("*", page.getResponseHeaders().get("Access-Control-Allow-Origin"));
        assertEquals("no-cache", page.getResponseHeaders().get("cache-control"));

        // customAjax is called before the intercept of the same method and URL, the order the
        // page's script would use.
        bridge.customAjax("POST", HOME + "api/login", "{\"loginname\": \"alice\", \"password\": \"secret\"}");
        JSONObject answer = new JSONObject(text(intercept("POST", HOME + "api/login")));
        assertEquals("alice", answer.getString("loginname"));
        assertEquals("alice", AeApplication.instance().getPlayerId());
        assertEquals(answer.getString("token"), AeApplication.instance().getToken());

        // An empty JSON object has no loginname, so the stub answers 400. The status and error
        // text must come back through the interception unchanged.
        bridge.customAjax("POST", HOME + "api/login", "{}");
        WebResourceResponse refused = intercept("POST", HOME + "api/login");
        assertEquals(400, refused.getStatusCode());
        assertTrue(text(refused).contains("loginname missing"));

        bridge.customAjax("PUT", HOME + "api/logout", "{}");
        intercept("PUT", HOME + "api/logout");
        // Logout leaves the token as an empty string, not null.
        assertEquals("", AeApplication.instance().getToken());
    }

    @Test
    public void bundledStaticFileIsServedWithItsMimeType() throws Exception {
        // static.localhost is one of the config's static hosts, so the file is served from the
        // app's bundled files with a one-day cache (86400 s).
        WebResourceResponse css = intercept("GET", "http://static.localhost:8765/portal.css");
        assertEquals("text/css", css.getMimeType());
        assertTrue(text(css).startsWith("body {"));
        assertEquals("max-age=86400", css.getResponseHeaders().get("cache-control"));
        // A static file the app does not bundle gives null, which leaves the load to the web view.
        assertNull(intercept("GET", "http://static.localhost:8765/missing.js"));
    }

    @Test
    public void requestsThatAreNotIntercepted() {
        assertNull(intercept("GET", "http://other.invalid/"));
        // A request whose Referer is the maintenance page is passed through, even for the home
        // URL.
        assertNull(client.shouldInterceptRequest(webView,
                request("GET", HOME, Collections.singletonMap("Referer", HOME + "maintenance.html"))));
        // With the health flag cleared, even the home page is no longer intercepted.
        PortalHealthyMonitor.isHealthy = false;
        assertNull(intercept("GET", HOME));
    }

    @Test
    public void shareOpensAChooserWithTheText() {
        // share starts a chooser around a send intent that carries the text. The title and subject
        // are not checked here.
        bridge.share("Title", "Subject", "hello");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
