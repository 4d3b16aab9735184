/*
 * Supplies the URL that LandingViewModel downloads the app config JSON from, read from a string
 * resource through the injected application context.
 */
package com.ae.network.urlprovider;

import android.content.Context;

import com.ae.portal.R;

import javax.inject.Inject;

import dagger.hilt.android.qualifiers.ApplicationContext;

/** The app config's URL, a setting (R.string.config_url). */
public class ConfigUrlProvider {

    private final Context context;

    @Inject
    public ConfigUrlProvider(@ApplicationContext Context context) {
        this.context = context;
    }

    public String getUrl() {
        return context.getString(R.string.config_url);
    }
}
