/*
 * Wraps the Facebook SDK login. initSdk sets the app id and client token and then starts the SDK.
 * logInWithReadPermissions registers a callback on the shared LoginManager and then starts the
 * login. The SDK sends the outcome through the one CallbackManager held here, and the callback
 * passes it on to the caller's Listener.
 */
package com.ae.common.fb;

import android.content.Context;

import androidx.activity.ComponentActivity;

import com.ae.portal.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

/** Facebook login through the Facebook SDK. */
public class FbHelper {

    public interface Listener {
        void onSuccess(LoginResult loginResult);

        void onCancel();

        void onFailure(Exception exception);
    }

    /**
     * One CallbackManager per helper, used both for registerCallback and for the login call, so
     * the login's outcome reaches the registered callback.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    /**
     * The id and token are set before sdkInitialize so the SDK starts with them; the token comes
     * from the facebook_client_token string resource.
     */
    public void initSdk(Context context, String appId) {
        FacebookSdk.setApplicationId(appId);
        FacebookSdk.setClientToken(context.getString(R.string.facebook_client_token));
        FacebookSdk.sdkInitialize(context);
    }

    /**
     * Each call registers a new callback against the same CallbackManager, so the latest listener
     * is the one that hears the result; a FacebookException reaches it as onFailure.
     */
    public void logInWithReadPermissions(ComponentActivity activity, List<String> permissions, Listener listener) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                listener.onSuccess(loginResult);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                listener.onFailure(error);
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, callbackManager, permissions);
    }

    public void logOut() {
        LoginManager.getInstance().logOut();
    }
}
