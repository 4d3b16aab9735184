/*
 * Reports whether the device has a connected network, using the system connectivity service
 * reached through the application context that Hilt injects.
 */
package com.ae.common.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;

import dagger.hilt.android.qualifiers.ApplicationContext;

public class DeviceHelper {

    private final Context context;

    @Inject
    public DeviceHelper(@ApplicationContext Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A null active network counts as unavailable, and so does a network that exists but is
        // not connected yet.
        return network != null && network.isConnected();
    }
}
