/*
 * First screen the user sees. It checks the network, has LandingViewModel fetch the config and the
 * portal URL, and then either moves on to MainActivity or shows a retry dialog. Hilt injects the
 * dialog and device helpers before onCreate runs.
 */
package com.ae.portal.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ae.common.device.DeviceHelper;
import com.ae.portal.MainActivity;
import com.ae.portal.R;
import com.ae.portal.dialogs.DialogsNavigator;
import com.ae.portal.viewmodel.LandingViewModel;

import javax.inject.Inject;

public class LandingActivity extends Hilt_LandingActivity {

    @Inject
    DialogsNavigator dialogsNavigator;
    @Inject
    DeviceHelper deviceHelper;
    private LandingViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        viewModel = new ViewModelProvider(this).get(LandingViewModel.class);
        // The view model outlives rotation, so a recreated activity gets the last result again as
        // soon as it observes.
        viewModel.getReady().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean ready) {
                if (ready) {
                    startActivity(new Intent(LandingActivity.this, MainActivity.class));
                    // finish removes this screen, so pressing back in MainActivity does not return
                    // here.
                    finish();
                } else {
                    // False means the config could not be downloaded or parsed; retry goes back
                    // through the network check.
                    showRetry();
                }
            }
        });
        load();
    }

    private void load() {
        // Without a connection the fetch is skipped and the dialog appears at once; retry runs
        // this check again.
        if (deviceHelper.isNetworkAvailable()) {
            viewModel.load();
        } else {
            showRetry();
        }
    }

    private void showRetry() {
        dialogsNavigator.showError(getString(R.string.bad_network), getString(R.string.error_connection), new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }
}
