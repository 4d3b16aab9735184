/*
 * Process-wide store of the device UUID and the portal domain URL, kept in the app_repo
 * preferences file.
 */
package com.ae.portal.repo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AppRepo {

    public static final AppRepo INSTANCE = new AppRepo();

    private SharedPreferences preferences;

    private AppRepo() {
    }

    /**
     * Must run before any getter, since preferences stays null until then; AeApplication.onCreate
     * calls it at startup.
     */
    public void init(Context context) {
        preferences = context.getSharedPreferences("app_repo", Context.MODE_PRIVATE);
    }

    public synchronized String getDeviceUUID() {
        String deviceUUID = preferences.getString("device_uuid", null);
        // Created on the first call and then persisted; synchronized so that two first calls
        // cannot produce different ids.
        if (deviceUUID == null) {
            deviceUUID = UUID.randomUUID().toString();
            preferences.edit().putString("device_uuid", deviceUUID).apply();
        }
        return deviceUUID;
    }

    public String getDomainUrl() {
        // Empty string until setDomainUrl has stored a value.
        return preferences.getString("domain_url", "");
    }

    public void setDomainUrl(String domainUrl) {
        preferences.edit().putString("domain_url", domainUrl).apply();
    }
}
