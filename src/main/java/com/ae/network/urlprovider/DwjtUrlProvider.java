/*
 * Supplies the portal address that LandingViewModel health-checks and then stores as the domain
 * URL, read from a string resource.
 */
package com.ae.network.urlprovider;

import android.content.Context;

import com.ae.portal.R;

import javax.inject.Inject;

import dagger.hilt.android.qualifiers.ApplicationContext;

/** The portal's URL, a setting (R.string.portal_url). */
public class DwjtUrlProvider {

    private final Context context;

    @Inject
    public DwjtUrlProvider(@ApplicationContext Context context) {
        this.context = context;
    }

    public String getUrl() {
        return context.getString(R.string.portal_url);
    }
}
