/*
 * Calls the web view client's shouldOverrideUrlLoading with sample links and checks three
 * outcomes. Links handed to other apps give true and start an ACTION_VIEW intent. Links the web
 * view loads itself give false. Links the client rewrites give true and load a different URL in
 * the same web view.
 */
package com.ae.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinksTest extends MainScreenTest {

    /**
     * Requires both that the client claims the link and that the started intent carries the exact
     * URL.
     */
    private void assertOpensOutside(String url) {
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    @Test
    public void linksOutsideThePortalOpenOutside() {
        // Chat links, a mail link and a form link all leave the app.
        assertOpensOutside("https://line.me/R/ti/p/abc");
        assertOpensOutside("https://t.me/portal");
        assertOpensOutside("mailto:help@example.com");
        assertOpensOutside("https://forms.gle/abc");
        // A page of the portal itself stays in the web view and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(webView, HOME + "games"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void userpicAndIntentLinks() {
        // A userpic image on the same chat host as a link that leaves the app stays in the web
        // view, so the host alone does not decide.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://t.me/i/userpic/320/portal.jpg"));
        // An intent: link with a browser_fallback_url is claimed. Its URL-decoded fallback is
        // loaded in the web view, and the named app is not started.
        assertTrue(client.shouldOverrideUrlLoading(webView,
                "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;S.browser_fallback_url=https%3A%2F%2Fexample.com%2Fscan;end"));
        assertEquals("https://example.com/scan", shadowOf(webView).getLastLoadedUrl());
        // Without a fallback, the intent: link is left to the web view and nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void gameLinksAreRewritten() {
        // A game link with fullscreen=true is loaded again with fullscreen=false.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://365gaming.example/play?fullscreen=true"));
        assertEquals("https://365gaming.example/play?fullscreen=false", shadowOf(webView).getLastLoadedUrl());
        // A portal gg path gains an /app segment, and its query is kept.
        assertTrue(client.shouldOverrideUrlLoading(webView, HOME + "gg?params=xyz"));
        assertEquals(HOME + "gg/app?params=xyz", shadowOf(webView).getLastLoadedUrl());
    }
}
