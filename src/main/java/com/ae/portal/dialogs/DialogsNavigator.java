/*
 * Shows a modal error dialog on the given activity whose only way out is its retry button, which
 * runs the caller's action.
 */
package com.ae.portal.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ae.portal.R;

import javax.inject.Inject;

public class DialogsNavigator {

    private final Activity activity;

    @Inject
    public DialogsNavigator(Activity activity) {
        this.activity = activity;
    }

    public void showError(String title, String message, Runnable retry) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes on click and then the action runs; the action may show
                        // a new dialog, as LandingActivity's retry does.
                        retry.run();
                    }
                })
                .show();
    }
}
