/*
 * Runs Google sign-in and reports the outcome as strings. The constructor registers an
 * activity-result launcher, so the helper must be built while the activity is being created,
 * before it starts. init builds a client that asks for an ID token for the given id.
 * registerSignInListener sets who hears the result, and signIn launches the client's intent, so
 * init and the listener must come before signIn.
 */
package com.ae.common.google;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;

/** Google sign-in through play-services-auth: the ID token for the app id. */
public class GoogleHelper {

    public interface SignInListener {
        void onCancel();

        void onFailure(String details);

        void onSuccess(String details);
    }

    private final ActivityResultLauncher<Intent> signInLauncher;
    private GoogleSignInClient signInClient;
    private SignInListener signInListener;

    public GoogleHelper(ComponentActivity activity) {
        signInLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // On success the listener receives only the account's ID token; getResult
                        // throws ApiException when the sign-in task failed.
                        try {
                            signInListener.onSuccess(GoogleSignIn.getSignedInAccountFromIntent(result.getData())
                                    .getResult(ApiException.class).getIdToken());
                        } catch (ApiException e) {
                            // A cancelled sign-in is kept apart from real failures; any other
                            // status reaches onFailure as its readable status-code name.
                            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                                signInListener.onCancel();
                            } else {
                                signInListener.onFailure(GoogleSignInStatusCodes.getStatusCodeString(e.getStatusCode()));
                            }
                        }
                    }
                });
    }

    public void init(Activity activity, String appId) {
        // requestIdToken takes the passed id as the server client id that the token is issued for;
        // DEFAULT_SIGN_IN adds the basic profile.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(appId)
                .build();
        signInClient = GoogleSignIn.getClient(activity, options);
    }

    public void registerSignInListener(SignInListener listener) {
        signInListener = listener;
    }

    /**
     * init must have run first, because signInClient is null until then.
     */
    public void signIn() {
        signInLauncher.launch(signInClient.getSignInIntent());
    }
}
