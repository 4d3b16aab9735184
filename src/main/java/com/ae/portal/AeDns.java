/*
 * Caches DNS answers per host for the life of the process. lookup resolves a host once through the
 * system resolver and then reuses the answer. removeCacheByUrl drops a URL's host so that the next
 * lookup resolves it again.
 */
package com.ae.portal;

import android.net.Uri;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AeDns {

    private static final AeDns INSTANCE = new AeDns();

    private final Map<String, List<InetAddress>> cache = new ConcurrentHashMap<>();

    public static AeDns getInstance() {
        return INSTANCE;
    }

    public List<InetAddress> lookup(String host) throws UnknownHostException {
        List<InetAddress> addresses = cache.get(host);
        if (addresses == null) {
            // getAllByName throws UnknownHostException on failure, so a host that did not resolve
            // is never cached.
            addresses = Arrays.asList(InetAddress.getAllByName(host));
            cache.put(host, addresses);
        }
        return addresses;
    }

    public void removeCacheByUrl(String url) {
        String host = Uri.parse(url).getHost();
        if (host != null) {
            cache.remove(host);
        }
    }
}
