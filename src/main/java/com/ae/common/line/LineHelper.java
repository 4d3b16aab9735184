/*
 * Runs LINE login as an activity for result and turns its answer into one of three listener calls.
 * The launcher is registered in the constructor, so the helper has to be built while the activity
 * is being created. registerListener must come before a result arrives, and signIn starts the
 * login for a channel id.
 */
package com.ae.common.line;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.linecorp.linesdk.LineLoginActivity;

/** LINE login through the LINE Login SDK (stand-in in stubs/sdk): its login hands back a code, a cancel or an error. */
public class LineHelper {

    public interface SignInListener {
        void onSuccess(String authCode);

        void onCancel();

        void onFailure(String details);
    }

    private final ActivityResultLauncher<Intent> loginLauncher;
    private SignInListener signInListener;

    public LineHelper(ComponentActivity activity) {
        loginLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();
                        // A cancel result code or a missing result intent both count as
                        // cancellation; checking this first guarantees data is non-null below.
                        if (result.getResultCode() == Activity.RESULT_CANCELED || data == null) {
                            signInListener.onCancel();
                        } else if (data.hasExtra(LineLoginActivity.EXTRA_CODE)) {
                            signInListener.onSuccess(data.getStringExtra(LineLoginActivity.EXTRA_CODE));
                        } else {
                            signInListener.onFailure(data.getStringExtra(LineLoginActivity.EXTRA_ERROR));
                        }
                    }
                });
    }

    public void registerListener(SignInListener listener) {
        signInListener = listener;
    }

    public void signIn(Activity activity, String channelId) {
        loginLauncher.launch(LineLoginActivity.getLoginIntent(activity, channelId));
    }
}
