/*
 * Hosts the portal in a stack of WebViews. onCreate builds the sign-in helpers and opens the home
 * URL stored by AppRepo in the first view. Each window the page opens becomes a new view stacked
 * above. Every view gets its own AeWebViewClient sharing the view model and helpers, and the
 * public methods here let it show loading, errors or external apps, or close the top view. Only
 * the last view in the list counts as current for reloads and fallback loads.
 */
package com.ae.portal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.ViewModelProvider;

import com.ae.common.google.GoogleHelper;
import com.ae.common.line.LineHelper;
import com.ae.common.zalo.ZaloHelper;
import com.ae.portal.dialogs.DialogsNavigator;
import com.ae.portal.repo.AppRepo;
import com.ae.portal.viewmodel.MainViewModel;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    /**
     * Views in stacking order: the last is on top and receives reloads and fallback loads, and the
     * first is never removed.
     */
    private final List<WebView> webViews = new ArrayList<>();
    /**
     * Collects the text of every console message from any view until resetConsoleMessageLogger
     * clears it.
     */
    private final List<String> consoleMessages = new ArrayList<>();
    private MainViewModel viewModel;
    private ViewGroup webContainer;
    private View loadingView;
    private DialogsNavigator dialogsNavigator;
    private GoogleHelper googleHelper;
    private LineHelper lineHelper;
    private ZaloHelper zaloHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webContainer = findViewById(R.id.web_container);
        loadingView = findViewById(R.id.loading);
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        dialogsNavigator = new DialogsNavigator(this);
        // The helpers register activity-result launchers, which is only allowed before the
        // activity starts, so they are created here in onCreate.
        googleHelper = new GoogleHelper(this);
        lineHelper = new LineHelper(this);
        zaloHelper = new ZaloHelper(this);
        // The home URL is what LandingViewModel stored, and it is empty if that step never ran.
        addWebView().loadUrl(getHomeUrl());
    }

    /** A web view on top of the others, with its own client; the page's new windows come here too. */
    private WebView addWebView() {
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Required for onCreateWindow below to be called when a page opens a new window.
        webView.getSettings().setSupportMultipleWindows(true);
        AeWebViewClient client = new AeWebViewClient(this, viewModel, webView);
        client.setGoogleHelper(googleHelper);
        client.setLineHelper(lineHelper);
        client.setZaloHelper(zaloHelper);
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Only the message text is kept; its source and line are dropped.
                consoleMessages.add(consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(addWebView());
                // The new view is already on the transport and on top of the stack; sendToTarget
                // hands it to WebView to load the new window, and returning true reports that a
                // window was created.
                resultMsg.sendToTarget();
                return true;
            }
        });
        // Added last, so it draws above earlier views and becomes the top of the stack.
        webContainer.addView(webView);
        webViews.add(webView);
        return webView;
    }

    private WebView getTopWebView() {
        // Never empty after onCreate, because popTopWebView never removes the first view.
        return webViews.get(webViews.size() - 1);
    }

    public String getHomeUrl() {
        return AppRepo.INSTANCE.getDomainUrl();
    }

    public void setLoadingExternalUrl(String url) {
        // Only null hides the loading view; any other value, even an empty string, shows it.
        loadingView.setVisibility(url == null ? View.GONE : View.VISIBLE);
    }

    public void showLoading(String url) {
        setLoadingExternalUrl(url);
    }

    public void hideSystemUI() {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        // Full-screen mode: a swipe brings the system bars back briefly over the content.
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    /** Closes the top web view; with only the first left, it goes home. */
    public void popTopWebView() {
        // At least one view always remains; when only the base view is left it goes back home
        // instead of being removed.
        if (webViews.size() > 1) {
            WebView webView = webViews.remove(webViews.size() - 1);
            webContainer.removeView(webView);
            // Taken out of the layout first, then destroyed to release its resources.
            webView.destroy();
        } else {
            getTopWebView().loadUrl(getHomeUrl());
        }
    }

    public void resetConsoleMessageLogger() {
        consoleMessages.clear();
    }

    public void showError(String title, String message) {
        dialogsNavigator.showError(title, message, new Runnable() {
            @Override
            public void run() {
                // Retry reloads whichever view is on top when the button is pressed, which need
                // not be the view that failed.
                getTopWebView().reload();
            }
        });
    }

    public void openExternalUrl(String url) {
        try {
            simpleOpenExternalUrl(url);
        } catch (ActivityNotFoundException e) {
            // When no app can open the URL, the dialog is titled with no_app, shows the URL as its
            // message, and its retry reloads the top view.
            showError(getString(R.string.no_app), url);
        }
    }

    public void simpleOpenExternalUrl(String url) {
        // Throws ActivityNotFoundException when nothing handles the URL; openExternalUrl catches
        // it, this method does not.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Starts an intent: URL's app, or loads its browser_fallback_url; false when neither is there. */
    public boolean openIntentUrl(String url) {
        try {
            // URI_INTENT_SCHEME parses intent: URLs, whose target, action and extras are encoded
            // in the URL itself.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // An app that can handle the intent is preferred over the fallback.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
                return true;
            }
            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
            // The fallback is loaded in the top view only when it is present and non-empty.
            if (!TextUtils.isEmpty(fallbackUrl)) {
                getTopWebView().loadUrl(fallbackUrl);
                return true;
            }
        } catch (URISyntaxException e) {
            // A URL that cannot be parsed is logged and returns false, the same as one with
            // neither a matching app nor a fallback.
            Log.e(TAG, "openIntentUrl", e);
        }
        return false;
    }
}
