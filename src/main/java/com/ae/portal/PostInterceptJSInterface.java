/*
 * Bridges page JavaScript and the app. enableIntercept puts the intercept script into a page's
 * HTML. The script then calls customAjax with each request's method and body, which the client
 * queues by URL, and share is forwarded to the client as is. WebView calls the JavascriptInterface
 * methods on a background thread, not on the main thread.
 */
package com.ae.portal;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The page's `interception` bridge: its XHRs hand their bodies here, as WebView's requests carry none. */
public class PostInterceptJSInterface {

    private final AeWebViewClient client;

    public PostInterceptJSInterface(AeWebViewClient client) {
        this.client = client;
    }

    /**
     * Method and body of one scripted request, kept together under the request's URL in the
     * client's queue.
     */
    public static class AjaxRequestContents {
        public final String method;
        public final String body;

        public AjaxRequestContents(String method, String body) {
            this.method = method;
            this.body = body;
        }
    }

    /** Puts the intercept script (assets/intercept.js) at the start of the page's head. */
    public static String enableIntercept(Context context, byte[] data) throws IOException {
        String html = new String(data, StandardCharsets.UTF_8);
        int head = html.indexOf("<head>");
        // Only the exact lowercase tag without attributes matches; a page without it is returned
        // unchanged, with no script.
        if (head < 0) {
            return html;
        }
        String script = new String(Utils.readFully(context.getAssets().open("intercept.js")), StandardCharsets.UTF_8);
        // The script goes right after the opening tag, so <head><title> becomes
        // <head><script>…</script><title> and the script runs before anything else in the head.
        head += "<head>".length();
        return html.substring(0, head) + "<script>" + script + "</script>" + html.substring(head);
    }

    @JavascriptInterface
    public void customAjax(String method, String url, String body) {
        client.queueAjaxRequest(url, new AjaxRequestContents(method, body));
    }

    @JavascriptInterface
    public void share(String title, String subject, String text) {
        client.share(title, subject, text);
    }
}
