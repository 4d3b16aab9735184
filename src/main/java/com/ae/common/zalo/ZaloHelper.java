/*
 * Runs Zalo login as an activity for result and reports a code, a cancel or an error to the
 * listener. Because the launcher is registered in the constructor, the helper must be created
 * while the activity is being created. registerListener must be set before the result returns.
 * authenticateZaloWithAuthenType needs no app id, only the activity.
 */
package com.ae.common.zalo;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.zing.zalo.zalosdk.ZaloLoginActivity;

/** Zalo login through the Zalo SDK (stand-in in stubs/sdk): its login hands back a code, a cancel or an error. */
public class ZaloHelper {

    public interface SignInListener {
        void onSuccess(String authCode);

        void onCancel();

        void onFailure(String details);
    }

    private final ActivityResultLauncher<Intent> loginLauncher;
    private SignInListener signInListener;

    public ZaloHelper(ComponentActivity activity) {
        loginLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();
                        // A RESULT_CANCELED code, or no data at all, is reported as cancel; this
                        // also keeps data non-null for the checks after it.
                        if (result.getResultCode() == Activity.RESULT_CANCELED || data == null) {
                            signInListener.onCancel();
                        } else if (data.hasExtra(ZaloLoginActivity.EXTRA_CODE)) {
                            signInListener.onSuccess(data.getStringExtra(ZaloLoginActivity.EXTRA_CODE));
                        } else {
                            signInListener.onFailure(data.getStringExtra(ZaloLoginActivity.EXTRA_ERROR));
                        }
                    }
                });
    }

    public void registerListener(SignInListener listener) {
        signInListener = listener;
    }

    public void authenticateZaloWithAuthenType(Activity activity) {
        loginLauncher.launch(ZaloLoginActivity.getLoginIntent(activity));
    }
}
