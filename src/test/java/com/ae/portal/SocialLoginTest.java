package com.ae.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.login.LoginClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.linecorp.linesdk.LineLoginActivity;
import com.zing.zalo.zalosdk.ZaloLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest extends MainScreenTest {

    /**
     * The provider screen is started for a result, so it is taken from the for-result queue and
     * its class is checked.
     */
    private Intent startedLogin(String link, Class<? extends Activity> screen) {
        assertTrue(client.shouldOverrideUrlLoading(webView, link));
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), login.getComponent().getClassName());
        return login;
    }

    /** Runs the stand-in SDK's login screen and hands its result back to the app; returns the code it gave. */
    private String returnFromStandIn(Intent login, Class<? extends Activity> screen) {
        // Only create runs, because the stub's onCreate already sets the result and finishes.
        Activity standIn = Robolectric.buildActivity(screen, login).create().get();
        Intent result = shadowOf(standIn).getResultIntent();
        // Delivers the result to MainActivity as if the login screen had returned.
        shadowOf(activity).receiveResult(login, shadowOf(standIn).getResultCode(), result);
        return result.getStringExtra("code");
    }

    private void assertCancelReloads(Intent login) {
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        // A RESULT_CANCELED with no data must reload the web view exactly once.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void facebookLoginStartsWithTheAppIdAndPermissions() {
        Intent login = startedLogin("wl://fb.login?appid=1234&state=x", FacebookActivity.class);
        // The Facebook SDK carries its login request in a bundle under this key, and the appid
        // from the link becomes its application id.
        LoginClient.Request request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        assertEquals("1234", request.getApplicationId());
        // containsAll lets the app request more permissions than these two.
        assertTrue(request.getPermissions().containsAll(Arrays.asList("email", "public_profile")));
        assertCancelReloads(login);
    }

    @Test
    public void googleLoginAsksForAnIdTokenForTheAppId() {
        Intent login = startedLogin("wl://google.login?appid=web-client-id", SignInHubActivity.class);
        // The expected options are a default sign-in that asks for an ID token for the appid.
        // SignInConfiguration equality compares them with the configuration in the intent.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("web-client-id").build();
        assertEquals(new SignInConfiguration(activity.getPackageName(), options), login.getBundleExtra("config").getParcelable("config"));
        assertCancelReloads(login);
    }

    @Test
    public void lineCodeLogsIn() {
        Intent login = startedLogin("wl://line.login?appid=channel-7", LineLoginActivity.class);
        // The appid is passed to the LINE screen as its channel id. The stub answers an empty one
        // with an error instead of a code.
        assertEquals("channel-7", login.getStringExtra(LineLoginActivity.EXTRA_CHANNEL_ID));
        String code = returnFromStandIn(login, LineLoginActivity.class);
        // The code is appended to the domain's login page together with thirdPartyType=LINE.
        assertEquals(HOME + "login?access_token=" + code + "&thirdPartyType=LINE", shadowOf(webView).getLastLoadedUrl());
        // The reload count is still 1 here, so the successful login above loaded a URL and did not
        // reload.
        assertCancelReloads(startedLogin("wl://line.login?appid=channel-7", LineLoginActivity.class));
    }

    @Test
    public void zaloCodeBindsTheAccount() {
        Intent login = startedLogin("wl://zalo.bind?appid=app-9", ZaloLoginActivity.class);
        String code = returnFromStandIn(login, ZaloLoginActivity.class);
        // A bind link leads to the account profile page, with the code prefixed by acctok:: as its
        // access_token.
        assertEquals(HOME + "account/profile?access_token=acctok::" + code + "&thirdPartyType=ZALO", shadowOf(webView).getLastLoadedUrl());
        // A zalo.login link opens the same Zalo screen.
        assertCancelReloads(startedLogin("wl://zalo.login?appid=app-9", ZaloLoginActivity.class));
    }
}
