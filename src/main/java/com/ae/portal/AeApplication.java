/*
 * Application entry point that keeps a static reference to itself, prepares AppRepo's preferences
 * at startup, and stores the player id and token in the private ae_portal preferences file.
 */
package com.ae.portal;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ae.portal.repo.AppRepo;

import dagger.hilt.android.HiltAndroidApp;

@HiltAndroidApp(Application.class)
public class AeApplication extends Hilt_AeApplication {

    private static AeApplication instance;

    public static AeApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance() returns null until this line has run.
        instance = this;
        // AppRepo needs a Context before any read, and Application.onCreate runs before any
        // activity, so its getters work on every screen.
        AppRepo.INSTANCE.init(this);
    }

    private SharedPreferences getPreferences() {
        return getSharedPreferences("ae_portal", Context.MODE_PRIVATE);
    }

    public String getPlayerId() {
        // Both stored values default to an empty string when never set; apply writes in the
        // background, while later reads see the new value at once.
        return getPreferences().getString("playerid", "");
    }

    public void setPlayerId(String playerId) {
        getPreferences().edit().putString("playerid", playerId).apply();
    }

    public String getToken() {
        return getPreferences().getString("token", "");
    }

    public void setToken(String token) {
        getPreferences().edit().putString("token", token).apply();
    }
}
