/*
 * Prepares what the portal needs before it opens. On a background thread it downloads the config
 * JSON and loads its host lists into AppConfig. It then health-checks the portal URL, stores that
 * URL in AppRepo, and posts the outcome to ready.
 */
package com.ae.portal.viewmodel;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ae.network.urlprovider.ConfigUrlProvider;
import com.ae.network.urlprovider.DwjtUrlProvider;
import com.ae.portal.AppConfig;
import com.ae.portal.PortalHealthyMonitor;
import com.ae.portal.Utils;
import com.ae.portal.repo.AppRepo;

import org.json.JSONException;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;

public class LandingViewModel extends ViewModel {

    private static final String TAG = "LandingViewModel";
    private final ConfigUrlProvider configUrlProvider;
    private final DwjtUrlProvider dwjtUrlProvider;
    /**
     * Holds no value until the first load finishes.
     */
    private final MutableLiveData<Boolean> ready = new MutableLiveData<>();

    @Inject
    public LandingViewModel(ConfigUrlProvider configUrlProvider, DwjtUrlProvider dwjtUrlProvider) {
        this.configUrlProvider = configUrlProvider;
        this.dwjtUrlProvider = dwjtUrlProvider;
    }

    /** True once the config is loaded and the portal checked, false when the config can't be loaded. */
    public LiveData<Boolean> getReady() {
        return ready;
    }

    public void load() {
        // A plain thread, because the network calls block; results are sent with postValue,
        // because setValue works only on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // readFully closes the stream after reading the whole response body.
                    byte[] config = Utils.readFully(new URL(configUrlProvider.getUrl()).openStream());
                    AppConfig.getInstance().load(new String(config, StandardCharsets.UTF_8));
                    String domainUrl = dwjtUrlProvider.getUrl();
                    // The check only sets PortalHealthyMonitor.isHealthy; an unhealthy portal
                    // still ends with ready set to true.
                    PortalHealthyMonitor.check(domainUrl);
                    AppRepo.INSTANCE.setDomainUrl(domainUrl);
                    ready.postValue(true);
                } catch (IOException | JSONException e) {
                    Log.e(TAG, "load app config", e);
                    ready.postValue(false);
                }
            }
        }).start();
    }
}
