/*
 * Holds the two host sets read from the app config JSON: hosts whose static files may be served
 * from bundled assets, and hosts whose requests are intercepted. load replaces both sets, and the
 * two lookups test for exact host strings.
 */
package com.ae.portal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public final class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    /**
     * volatile and swapped as whole sets that are not changed after load builds them, so readers
     * on other threads see either the old set or the new one.
     */
    private volatile Set<String> staticResourceHosts = new HashSet<>();
    private volatile Set<String> interceptHosts = new HashSet<>();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** Reads the host lists of the app config JSON. */
    public void load(String json) throws JSONException {
        JSONObject config = new JSONObject(json);
        // Both arrays are required; a missing key throws JSONException, and because
        // staticResourceHosts is assigned first, an error on interceptHosts leaves only that first
        // set updated.
        staticResourceHosts = hosts(config.getJSONArray("staticResourceHosts"));
        interceptHosts = hosts(config.getJSONArray("interceptHosts"));
    }

    private static Set<String> hosts(JSONArray array) throws JSONException {
        // Duplicates collapse, and matching is case-sensitive, so hosts must be listed in the
        // exact form callers will look up.
        Set<String> hosts = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            hosts.add(array.getString(i));
        }
        return hosts;
    }

    public boolean isStaticResourceHost(String host) {
        return staticResourceHosts.contains(host);
    }

    public boolean shouldInterceptHost(String host) {
        return interceptHosts.contains(host);
    }
}
