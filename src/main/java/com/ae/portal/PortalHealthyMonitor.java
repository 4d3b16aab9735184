/*
 * Process-wide flag telling whether the portal last answered a plain GET with a 2xx status; check
 * blocks on the network, so it runs off the main thread.
 */
package com.ae.portal;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PortalHealthyMonitor {

    public static volatile boolean isHealthy = false;

    private PortalHealthyMonitor() {
    }

    /** Sets isHealthy to whether a GET of the portal answers 2xx. */
    public static void check(String portalUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(portalUrl).openConnection();
            int code = connection.getResponseCode();
            connection.disconnect();
            // For example 204 sets the flag true, while 301 or 503 sets it false; an I/O failure
            // also sets it false.
            isHealthy = code >= 200 && code < 300;
        } catch (IOException e) {
            isHealthy = false;
        }
    }
}
