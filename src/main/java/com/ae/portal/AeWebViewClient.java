package com.ae.portal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ae.common.fb.FbHelper;
import com.ae.common.google.GoogleHelper;
import com.ae.common.line.LineHelper;
import com.ae.common.zalo.ZaloHelper;
import com.ae.portal.repo.AppRepo;
import com.ae.portal.viewmodel.MainViewModel;
import com.facebook.login.LoginResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class AeWebViewClient extends WebViewClient {

    /**
     * Milliseconds given to postDelayed in onPageStarted; if onPageFinished has not run within
     * 60000 ms, MainActivity.showError reports a timeout.
     */
    private final static int TIMEOUT = 60000;
    private static final String TAG = "AeWebViewClient";
    /**
     * Shared AeDns instance; its lookup supplies the IP that intercepted requests connect to, and
     * onReceivedError calls removeCacheByUrl on it after connection-type failures.
     */
    private AeDns mDns;
    /**
     * Empty until it is read from window.sleFasterApi or set through setSleApiUrl; while it is
     * empty, onPageFinished reads the value from the page instead of writing it into the page.
     */
    private String sleApiUrl = "";
    /**
     * Start times keyed by URL. They are put when a static-host request falls back to a normal
     * load and removed in onLoadResource after the elapsed time is logged; the map is concurrent
     * because shouldInterceptRequest runs on a WebView worker thread rather than the UI thread.
     */
    private Map<String, Long> mLoadResourceStartTime = new ConcurrentHashMap<>();
    private MainViewModel viewModel;
    /**
     * Pending timeout error from onPageStarted, or null when none is armed; it is nulled when it
     * fires or when it is cancelled.
     */
    private Runnable timeoutRunnable;
    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread, where
     * WebView methods have to be called.
     */
    private Handler mHandler;
    private MainActivity mainActivity;
    private WebView mWebView;
    /**
     * Bridge registered for page script under the name interception, constructed with this client
     * as its target.
     */
    private PostInterceptJSInterface mJSSubmitIntercept = null;
    private GoogleHelper googleHelper;
    private FbHelper fbHelper = new FbHelper();
    private ZaloHelper zaloHelper;
    private LineHelper lineHelper;

    /**
     * Request bodies keyed as url + ":::" + method. writeBody consumes each entry once, and
     * shouldOverrideUrlLoading swaps in a fresh map on every navigation, which drops bodies queued
     * by the previous page.
     */
    private Map<String, PostInterceptJSInterface.AjaxRequestContents> ajaxContents = new ConcurrentHashMap<>();

    /**
     * The activity must be a MainActivity, or the cast throws ClassCastException. The JavaScript
     * interface is registered here, before any page loads, because the WebView exposes an added
     * interface only to pages loaded after the call.
     */
    public AeWebViewClient(AppCompatActivity activity, MainViewModel viewModel, WebView webView) {
        this.viewModel = viewModel;
        mHandler = new Handler(Looper.getMainLooper());
        mainActivity = (MainActivity) activity;
        mWebView = webView;
        mDns = AeDns.getInstance();
        mJSSubmitIntercept = new PostInterceptJSInterface(this);
        mWebView.addJavascriptInterface(mJSSubmitIntercept, "interception");
    }

    /**
     * Adds permissive CORS headers and X-Via: local to a response built by this client, keeping
     * any headers it already carries. HTML is marked no-cache, while every other type gets
     * max-age=86400. getMimeType must be non-null; both callers pass a non-empty type.
     */
    private void addResponseHeaders(WebResourceResponse webResourceResponse) {
        Map<String, String> headers = webResourceResponse.getResponseHeaders();
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }

        headers.put("Access-Control-Allow-Origin", "*");
        headers.put("Access-Control-Allow-Methods", "GET, POST, DELETE, PUT, OPTIONS, PATCH");
        headers.put("Access-Control-Allow-Max-Age", "604800");
        headers.put("Access-Control-Allow-Credentials", "true");
        headers.put("Access-Control-Allow-Headers", "Accept, Authorization, Content-Type, Referer, User-Agent, Accept-Encoding, Origin, Cache-Control");
        headers.put("X-Via", "local");
        if (!webResourceResponse.getMimeType().equalsIgnoreCase("text/html")) {
            headers.put("cache-control", "max-age=" + 86400);
        } else {
            headers.put("cache-control", "no-cache");
        }
        webResourceResponse.setResponseHeaders(headers);
    }

    /**
     * Decides whether a response gets a charset: any type starting with text, plus four
     * application types. Example: "application/json" gives true and "image/png" gives false, so a
     * local image is served with a null charset.
     */
    private static boolean isTextMimeType(String contentType) {
        return contentType.startsWith("text")
                || contentType.equalsIgnoreCase("application/json")
                || contentType.equalsIgnoreCase("application/xml")
                || contentType.equalsIgnoreCase("application/xhtml+xml")
                || contentType.equalsIgnoreCase("application/javascript");
    }

    /**
     * Plain prefix test against MainActivity.getHomeUrl(). It returns false when either string is
     * empty, so no page counts as home until a home URL is known.
     */
    private boolean isWithinHomeDomain(String url) {
        if (TextUtils.isEmpty(mainActivity.getHomeUrl()) || TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith(mainActivity.getHomeUrl());
    }

    /**
     * Reads playerid from localStorage. evaluateJavascript hands back a JSON-encoded result, which
     * Utils.unescapeStringFromWebview turns back into text, and a missing key arrives as the text
     * null. When an id is found, it is stored and loadToken runs next with the same callback;
     * otherwise the callback is posted at once, so it runs exactly once on every path.
     */
    private void loadPlayerId(Runnable callback) {
        WebView webView = mWebView;
        if (webView != null) {
            webView.evaluateJavascript("window.localStorage.getItem('playerid')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    String playerId = Utils.unescapeStringFromWebview(value);
                    if (playerId.equalsIgnoreCase("null") == false) {
                        setPlayerId(playerId);
                        loadToken(callback);
                    } else if (callback != null) {
                        mHandler.post(callback);
                    }
                }
            });
        } else {
            if (callback != null) {
                mHandler.post(callback);
            }
        }
    }

    /**
     * Reads window.sleFasterApi and keeps it in sleApiUrl. A null result leaves the earlier value
     * in place, and the callback is posted on every path.
     */
    private void loadSleFasterApi(Runnable callback) {
        WebView webView = mWebView;
        if (webView != null) {
            webView.evaluateJavascript("window.sleFasterApi", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.i(TAG, "loadSleFasterApi window.sleFasterApi = " + value);
                    String apiUrl = Utils.unescapeStringFromWebview(value);
                    if (apiUrl.equalsIgnoreCase("null") == false) {
                        setSleApiUrl(apiUrl);
                    }
                    if (callback != null) {
                        mHandler.post(callback);
                    }
                }
            });
        } else {
            if (callback != null) {
                mHandler.post(callback);
            }
        }
    }

    /**
     * Second step after loadPlayerId: reads the token the same way, stores it through setToken,
     * then posts the callback whether or not a token was found.
     */
    private void loadToken(Runnable callback) {
        WebView webView = mWebView;
        if (webView != null) {
            webView.evaluateJavascript("window.localStorage.getItem('token')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    String token = Utils.unescapeStringFromWebview(value);
                    if (token.equalsIgnoreCase("null") == false) {
                        setToken(token);
                    }
                    if (callback != null) {
                        mHandler.post(callback);
                    }
                }
            });
        } else {
            if (callback != null) {
                mHandler.post(callback);
            }
        }
    }

    /**
     * Writes AppRepo's device UUID into localStorage under fingerPrint as a double-quoted
     * JavaScript string; onPageStarted calls it for every page.
     */
    private void setDeviceUUID(Runnable runnable) {
        if (mWebView != null) {
            String deviceUUID = AppRepo.INSTANCE.getDeviceUUID();
            mWebView.evaluateJavascript("window.localStorage.setItem('fingerPrint', \"" + deviceUUID + "\");", null);
        } else {
            if (runnable != null) {
                mHandler.post(runnable);
            }
        }
    }

    /**
     * Writes the stored player id and token into localStorage only when both are non-empty. If
     * either is missing, the page is left alone and the callback is posted at once; otherwise the
     * callback waits until the script has run.
     */
    private void setLocalStorage(Runnable callback) {

        if (mWebView != null) {
            StringBuilder sb = new StringBuilder();

            String playerId = AeApplication.instance().getPlayerId();
            String token = AeApplication.instance().getToken();
            if (!TextUtils.isEmpty(playerId) && !TextUtils.isEmpty(token)) {
                sb.append("window.localStorage.setItem('playerid', \"");
                sb.append(AeApplication.instance().getPlayerId());
                sb.append("\");");
                sb.append("window.localStorage.setItem('token', \"");
                sb.append(AeApplication.instance().getToken());
                sb.append("\");");
            }

            if (sb.length() == 0) {
                if (callback != null) {
                    mHandler.post(callback);
                }
                return;
            }

            mWebView.evaluateJavascript(sb.toString(), new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (callback != null) {
                        mHandler.post(callback);
                    }
                }
            });
        } else {
            if (callback != null) {
                mHandler.post(callback);
            }
        }
    }

    /**
     * Ignores empty values and the literal text null in any case, so a missing localStorage key
     * never overwrites an id that is already stored.
     */
    private void setPlayerId(String playerId) {
        if (TextUtils.isEmpty(playerId) == false && playerId.equalsIgnoreCase("null") == false) {
            Log.i(TAG, "setPlayerId " + playerId);
            AeApplication.instance().setPlayerId(playerId);
        }
    }

    private void setSleApiUrlToWebView(String sleApiUrl, Runnable callback) {
        WebView webView = mWebView;
        if (webView != null) {
            String apiUrl = sleApiUrl;
            if (apiUrl.startsWith("\"") == false) {
                apiUrl = "\"" + apiUrl;
            }
            if (apiUrl.endsWith("\"") == false) {
                apiUrl = apiUrl + "\"";
            }

            Log.i(TAG, "setSleApiUrlToWebView " + apiUrl);
            webView.evaluateJavascript("window.sleFasterApi=" + apiUrl + ";window.localStorage.setItem('sleApiUrl', " + apiUrl + ");window.sleFasterApi", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.i(TAG, "setSleApiUrlToWebView window.sleFasterApi = " + value);
                    setSleApiUrl(Utils.unescapeStringFromWebview(value));
                    if (callback != null) {
                        mHandler.post(callback);
                    }
                }
            });
        } else {
            if (callback != null) {
                mHandler.postDelayed(callback, 500);
            }
        }
    }

    /**
     * Same filter as setPlayerId: empty values and the text null never replace a stored token.
     */
    private void setToken(String token) {
        if (TextUtils.isEmpty(token) == false && token.equalsIgnoreCase("null") == false) {
            AeApplication.instance().setToken(token);
        }
    }

    /**
     * Builds the same key as queueAjaxRequest, writes the queued body to the connection as UTF-8,
     * and removes the entry, so a body is sent only once. It returns the body for the login
     * handling, or null with nothing written when no body was queued. An IOException is rethrown
     * unchecked and reaches the catch in shouldInterceptRequest, which returns null.
     */
    private String writeBody(String url, String method, OutputStream outputStream) {
        try {
            String queueKey = url + ":::" + method;
            PostInterceptJSInterface.AjaxRequestContents contents = ajaxContents.get(queueKey);
            if (contents != null) {
                outputStream.write(contents.body.getBytes("UTF-8"));
                ajaxContents.remove(queueKey);
                return contents.body;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    public String getSleApiUrl() {
        return sleApiUrl;
    }

    /**
     * Logs the load time for URLs whose start was recorded in shouldInterceptRequest and removes
     * the entry so the map does not grow; other URLs are logged without a time.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        Long startTime = mLoadResourceStartTime.get(url);
        if (startTime != null) {
            long timeElapsed = System.currentTimeMillis() - startTime;
            Log.i(TAG, "onLoadResource: " + url + " [" + timeElapsed + "ms]");
            mLoadResourceStartTime.remove(url);
        } else {
            Log.i(TAG, "onLoadResource: " + url);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        Log.i(TAG, "onPageCommitVisible url=" + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.i(TAG, "onPageFinished: " + url);

        // Every finished page passes null to setLoadingExternalUrl.
        mainActivity.setLoadingExternalUrl(null);
        // Exact, case-insensitive match with the home URL; clearing history here leaves the home
        // page with no earlier entry to go back to.
        if (url.equalsIgnoreCase(mainActivity.getHomeUrl())) {
            view.clearHistory();
            mainActivity.hideSystemUI();
        }

        // In landscape, the body height is reset after a delay through setBodyHeight.
        int orientation = mainActivity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setBodyHeight();
        }

        // The page has finished, so the pending timeout error from onPageStarted is cancelled
        // before it can fire.
        if (timeoutRunnable != null) {
            mHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
        // For pages under the home URL, this reads the player id and token and pushes an already
        // known sle URL into the page. 3000 ms later, it either reads window.sleFasterApi if the
        // URL is still unknown or pushes it again; the delayed step checks the home domain a
        // second time because the home URL may have changed by then.
        if (isWithinHomeDomain(url)) {
            loadPlayerId(null);
            if (TextUtils.isEmpty(sleApiUrl) == false) {
                setSleApiUrlToWebView(sleApiUrl, null);
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isWithinHomeDomain(url) == false) {
                        return;
                    }
                    if (TextUtils.isEmpty(sleApiUrl)) {
                        loadSleFasterApi(null);
                    } else {
                        setSleApiUrlToWebView(sleApiUrl, null);
                    }
                }
            }, 3000);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.i(TAG, "onPageStarted: " + url);

        try {
            setDeviceUUID(null);
            URL newUrl = new URL(url);
            if (newUrl.getPath().equals("/gohome")) {
                mainActivity.popTopWebView();
            } else {
                if (timeoutRunnable != null) {
                    mHandler.removeCallbacks(timeoutRunnable);
                    timeoutRunnable = null;
                }
                mainActivity.showLoading(url);
                mainActivity.resetConsoleMessageLogger();

                // The field is assigned inside the call so that it refers to the posted runnable,
                // which nulls it once it has shown the error.
                mHandler.postDelayed(timeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mainActivity.showError(mainActivity.getString(R.string.bad_network), mainActivity.getString(R.string.timeout));
                        timeoutRunnable = null;
                    }
                }, TIMEOUT);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps the error code to a user message and shows it together with the description, device
     * model and Android release. File-not-found, timeout and unknown errors return without any
     * error screen. Bad-URL, IO, connect and host-lookup failures also call removeCacheByUrl on
     * AeDns for the failing URL. Codes the switch does not list are shown with an empty message.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e(TAG, "onReceivedError: " + errorCode + " " + description + " " + failingUrl);
        String errorReport = "";
        switch (errorCode) {
            case WebViewClient.ERROR_UNSAFE_RESOURCE:            // -16
                errorReport = mainActivity.getString(R.string.error_server);
                break;
            case WebViewClient.ERROR_FILE_NOT_FOUND:             // -14
            case WebViewClient.ERROR_TIMEOUT:                    // -8
            case WebViewClient.ERROR_UNKNOWN:                    // -1
                return;
            case WebViewClient.ERROR_BAD_URL:                    // -12
                errorReport = mainActivity.getString(R.string.error_connection);
                AeDns.getInstance().removeCacheByUrl(failingUrl);
                break;
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:       // -11
                errorReport = mainActivity.getString(R.string.error_server);
                break;
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:         // -10
                errorReport = mainActivity.getString(R.string.error_server);
                break;
            case WebViewClient.ERROR_IO:                         // -7
                errorReport = mainActivity.getString(R.string.error_connection);
                AeDns.getInstance().removeCacheByUrl(failingUrl);
                break;
            case WebViewClient.ERROR_CONNECT:                    // -6
                errorReport = mainActivity.getString(R.string.error_connection);
                AeDns.getInstance().removeCacheByUrl(failingUrl);
                break;
            case WebViewClient.ERROR_AUTHENTICATION:             // -4
                errorReport = mainActivity.getString(R.string.error_server);
                break;
            case WebViewClient.ERROR_HOST_LOOKUP:                // -2
                errorReport = mainActivity.getString(R.string.error_connection);
                AeDns.getInstance().removeCacheByUrl(failingUrl);
                break;
            default:
                break;
        }
        String brand = Utils.getDeviceModel();
        String version = Build.VERSION.RELEASE;
        mainActivity.showError(errorReport, description + "\n" + brand + ", Android " + version);
    }

    /**
     * Variant for newer platform levels that funnels into the code-based overload. Failures whose
     * URL contains google or app-config are dropped without an error screen, while a null request
     * URL becomes an empty string, which this filter never matches.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Log.e(TAG, "onReceivedError: ");
        if (error != null) {
            Log.e(TAG, error.toString());
            String failingUrl;
            if (request.getUrl() != null) {
                failingUrl = request.getUrl().toString();
            } else {
                failingUrl = "";
            }
            if (!TextUtils.isEmpty(failingUrl) && (failingUrl.contains("google") || failingUrl.contains("app-config"))) {
                return;
            }
            onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()), failingUrl);
        }
    }

    /**
     * Only logs; HTTP error statuses never reach the error screen.
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        Log.e(TAG, "onReceivedHttpError: ");
        if (errorResponse != null) {
            Log.e(TAG, errorResponse.getStatusCode() + ": " + errorResponse.getReasonPhrase());
        }

    }

    /**
     * Every SSL error cancels the load and is only logged, so such a page fails instead of
     * loading.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Log.e(TAG, "onReceivedSslError: ");
        if (error != null) {
            Log.e(TAG, error.toString());
        }
        handler.cancel();
    }

    /**
     * Stores a body under the key that writeBody builds; a second body for the same URL and method
     * replaces the first.
     */
    public void queueAjaxRequest(String url, PostInterceptJSInterface.AjaxRequestContents contents) {
        ajaxContents.put(url + ":::" + contents.method, contents);
    }

    /**
     * After a 2000 ms delay, sets the body's whole style attribute to height:100%, which replaces
     * any inline style the body had.
     */
    public void setBodyHeight() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("document.body.setAttribute('style', 'height:100%;');", null);
            }
        }, 2000);
    }

    public void setGoogleHelper(GoogleHelper googleHelper) {
        this.googleHelper = googleHelper;
    }

    public void setLineHelper(LineHelper lineHelper) {
        this.lineHelper = lineHelper;
    }

    public void setSleApiUrl(String sleApiUrl) {
        this.sleApiUrl = sleApiUrl;
    }

    public void setZaloHelper(@NotNull ZaloHelper helper) {
        this.zaloHelper = helper;
    }

    /**
     * Opens the system share chooser for plain text with title, subject and text extras; the
     * chooser title is null.
     */
    public void share(String title, String subject, String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TITLE, title);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        Intent shareIntent = Intent.createChooser(sendIntent, null);
        mainActivity.startActivity(shareIntent);
    }

    /**
     * Runs for every request and returns null to let the WebView load it normally. The order is:
     * bail out when the monitor reports unhealthy, when both BuildConfig switches are off, for
     * .ico files, for non-http schemes, and for requests referred by maintenance pages. Next comes
     * the local static copy; after that, a network fetch through the AeDns IP, only when
     * shouldInterceptRequest is on and AppConfig allows the host. Any exception ends in null and
     * so falls back to a normal load.
     */
    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
        // only intercept if PortalHealthyMonitor checked healthy
        if (!PortalHealthyMonitor.isHealthy) {
            return null;
        }
        // apply intercept logic only if BuildConfig on
        boolean shouldInterceptRequest = BuildConfig.shouldInterceptRequest;
        if (shouldInterceptRequest || BuildConfig.localStaticResource) {
            if (request != null && request.getUrl() != null) {
                String url = request.getUrl().toString();
                String host = request.getUrl().getHost();
                // Icons are always left to the WebView.
                if (url.endsWith(".ico")) {
                    return null;
                }
                String scheme = request.getUrl().getScheme().trim();
                if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                    Map<String, String> requestHeaders = request.getRequestHeaders();
                    // check if referer is set as maintenance page, don't handling any request come from that page.
                    // prevent infinite loop between app and backend
                    String referer = requestHeaders.get("Referer");
                    if (!TextUtils.isEmpty(referer) && (referer.endsWith("maintenance.html") || referer.endsWith("503.html"))) {
                        return null;
                    }
                    try {
                        HttpURLConnection connection = null;
                        URL oldUrl = new URL(url);
                        // For static hosts, a missing local copy records the start time for
                        // onLoadResource and falls back to a normal load. A found copy with a
                        // known MIME type is returned with UTF-8 for text types and a null charset
                        // otherwise. A found copy whose MIME type is empty continues to the
                        // network path below.
                        if (PortalHealthyMonitor.isHealthy && AppConfig.getInstance().isStaticResourceHost(oldUrl.getHost())) {
                            // load local static resource.
                            InputStream localStatic = StaticResourceHelper.getResourceContent(url);
                            if (localStatic == null) {
                                mLoadResourceStartTime.put(url, System.currentTimeMillis());
                                return null; // proceed load as normal
                            }
                            // static resource loaded, skip normal Http
                            String localMimeType = StaticResourceHelper.getMimeType(url);
                            if (!TextUtils.isEmpty(localMimeType)) {
                                String localStaticCharset = isTextMimeType(localMimeType) ? "UTF-8" : null;
                                Log.i(TAG, "local static resource loaded: " + localMimeType + " " + url);
                                WebResourceResponse localResponse = new WebResourceResponse(localMimeType, localStaticCharset, localStatic);
                                addResponseHeaders(localResponse);
                                return localResponse;
                            }
                        }
                        // With only localStaticResource on, interception ends here for every
                        // non-static request.
                        if (!shouldInterceptRequest) {
                            return null;
                        }
                        if (!AppConfig.getInstance().shouldInterceptHost(host)) {
                            return null;
                        }
                        String body = null;
                        // When AeDns yields addresses, the first one replaces the host in the URL.
                        // With none, connection stays null and the request is opened on the
                        // original URL further down.
                        List<InetAddress> addresses = mDns.lookup(oldUrl.getHost());
                        if (addresses != null && !addresses.isEmpty()) {
                            final String ipAddress = addresses.get(0).getHostAddress();
                            String newUrl = url.replaceFirst(oldUrl.getHost(), ipAddress);
                            Log.i(TAG, "shouldInterceptRequest newUrl a is: " + newUrl);
                            connection = (HttpURLConnection) new URL(newUrl).openConnection();
                            if (request.getRequestHeaders() != null && !request.getRequestHeaders().isEmpty()) {
                                for (Map.Entry<String, String> entry : request.getRequestHeaders().entrySet()) {
                                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                                }
                            }
                            // The original name goes in the Host header, so the server still sees
                            // which site is meant even though the URL holds an IP.
                            connection.setRequestProperty("Host", oldUrl.getHost());
                            if (connection instanceof HttpsURLConnection) {
                                final HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
                                httpsURLConnection.setSSLSocketFactory(new AeSSLSocketFactory(httpsURLConnection));
                                // apply host name verifier by the real host, not the IP address.
                                httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
                                    @Override
                                    public boolean verify(String hostname, SSLSession session) {
                                        // The hostname passed in is the IP, so it is ignored; the
                                        // certificate is checked against the original host with
                                        // the platform's default verifier.
                                        boolean result = HttpsURLConnection.getDefaultHostnameVerifier().verify(oldUrl.getHost(), session);
                                        Log.i(TAG, "shouldInterceptRequest " + oldUrl.getHost() + " verify " + hostname + " = " + result);
                                        return result;
                                    }
                                });
                            }
                            connection.setRequestMethod(request.getMethod());
                            // Only these three methods send a body. setDoOutput must precede
                            // getOutputStream, and the stream is closed before the response is
                            // read.
                            if (request.getMethod().equalsIgnoreCase("POST") || request.getMethod().equalsIgnoreCase("PUT") || request.getMethod().equalsIgnoreCase("PATCH")) {
                                // set body for post
                                connection.setDoOutput(true);
                                OutputStream output = connection.getOutputStream();
                                body = writeBody(url, request.getMethod(), output);
                                output.close();
                            }
                        }

                        if (connection == null) {
                            connection = (HttpURLConnection) oldUrl.openConnection();
                        }
                        // Reading the content type makes the connection send the request and fetch
                        // the response headers.
                        String contentType = connection.getContentType();
                        String contentEncoding = connection.getContentEncoding();
                        Log.i(TAG, "connection contentType = " + contentType);
                        Log.i(TAG, "connection ContentEncoding = " + contentEncoding);
                        // A type with a parameter, such as "text/html; charset=utf-8", is cut at
                        // the first ';' (or at the first space when there is no ';') to
                        // "text/html". If no encoding header came, the text after charset= becomes
                        // the encoding, here "utf-8". The pattern needs a character on each side
                        // of the separator, so a bare "text/html" is left as it is.
                        if (!TextUtils.isEmpty(contentType) && contentType.matches(".+[;\\s].+")) {
                            // content type contains charset, sub string from it.
                            String newContentType = "";
                            if (contentType.contains(";")) {
                                int semicolonIndex = contentType.indexOf(';');
                                newContentType = contentType.substring(0, semicolonIndex).toLowerCase(Locale.US);
                            } else if (contentType.contains(" ")) {
                                int spaceIndex = contentType.indexOf(' ');
                                newContentType = contentType.substring(0, spaceIndex).toLowerCase(Locale.US);
                            }
                            if (TextUtils.isEmpty(contentEncoding) && contentType.contains("charset=")) {
                                contentEncoding = contentType.substring(
                                        contentType.indexOf("charset=") + "charset=".length());
                            }
                            contentType = newContentType;
                        }

                        // A missing type is treated as JSON, and text types without a charset
                        // default to UTF-8, so the HTML branch below always has an encoding for
                        // getBytes.
                        if (TextUtils.isEmpty(contentType)) {
                            contentType = "application/json";
                        }
                        if (TextUtils.isEmpty(contentEncoding) && isTextMimeType(contentType)) {
                            contentEncoding = "UTF-8";
                        }
                        // A PUT to a path ending in logout clears the stored token whatever the
                        // response turns out to be.
                        if (oldUrl.getPath().endsWith("logout")) {
                            if (request.getMethod().equalsIgnoreCase("PUT")) {
                                // logout
                                AeApplication.instance().setToken("");
                            }
                        }

                        InputStream responseBody = null;
                        // an error status keeps its body and status, so the WebView doesn't send the request again
                        int responseCode = connection.getResponseCode();
                        // getInputStream throws for statuses of 400 and above, so the error stream
                        // supplies the body there.
                        InputStream responseStream = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
                        // HTML is read fully, passed through
                        // PostInterceptJSInterface.enableIntercept with the WebView's context, and
                        // encoded again with the response encoding; every other type streams
                        // through untouched.
                        if (contentType.equalsIgnoreCase("text/html")) {
                            byte[] bytes = Utils.readFully(responseStream);
                            String webPage = PostInterceptJSInterface.enableIntercept(mWebView.getContext(), bytes);
                            bytes = webPage.getBytes(contentEncoding);
                            responseBody = new ByteArrayInputStream(bytes);
                        } else if (contentType.equalsIgnoreCase("application/json")) {
                            responseBody = responseStream;
                        } else {
                            responseBody = responseStream;
                        }


                        // On a 2xx JSON POST to a path ending in login, loginname from the sent
                        // body becomes the player id and token from the response becomes the
                        // stored token. The response is read fully to parse it and is then
                        // replaced by a byte stream over the same bytes, so the page still
                        // receives the whole body. Parse failures are only logged.
                        if (oldUrl.getPath().endsWith("login")) {
                            if (request.getMethod().equalsIgnoreCase("POST") && responseCode >= 200 && responseCode < 300 && contentType.equalsIgnoreCase("application/json")) {
                                if (!TextUtils.isEmpty(body)) {
                                    try {
                                        final JSONObject jsonObject = new JSONObject(body);
                                        if (jsonObject.has("loginname")) {
                                            AeApplication.instance().setPlayerId(jsonObject.getString("loginname"));
                                        }
                                    } catch (Exception e) {
                                        Log.e(TAG, "parse login post body", e);
                                    }
                                }
                                byte[] data = Utils.readFully(responseBody);
                                responseBody = new ByteArrayInputStream(data);
                                try {
                                    final JSONObject jsonObject = new JSONObject(new String(data, contentEncoding));
                                    if (jsonObject.has("token")) {
                                        AeApplication.instance().setToken(jsonObject.getString("token"));
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "parse login result", e);
                                }


                            }
                        }

                        // The status is set only for errors; below 400 the response keeps the
                        // WebResourceResponse default of 200.
                        WebResourceResponse webResourceResponse = new WebResourceResponse(contentType, contentEncoding, responseBody);
                        if (responseCode >= 400) {
                            webResourceResponse.setStatusCodeAndReasonPhrase(responseCode, connection.getResponseMessage());
                        }
                        addResponseHeaders(webResourceResponse);
                        return webResourceResponse;
                    } catch (Exception e) {
                        Log.e(TAG, "shouldInterceptRequest", e);
                        return null;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i(TAG, "shouldOverrideUrlLoading " + url);
        Log.i(TAG, "getOriginalUrl = " + view.getOriginalUrl());

        ajaxContents = new ConcurrentHashMap<>();
        mainActivity.hideSystemUI();

        if (TextUtils.isEmpty(url) || url.equalsIgnoreCase("about:blank")) {
            // do nothing
        } else {
            try {
                // Turns fullscreen=true into fullscreen=false and loads the rewritten URL itself;
                // returning true stops the original load.
                if (url.contains("365gaming")) {
                    url = url.replace("fullscreen=true", "fullscreen=false");
                    view.loadUrl(url);
                    return true;
                }

                // Example: /gg?params=x becomes /gg/app?params=x.
                if (url.contains("/gg?params=")) {
                    url = url.replace("/gg?params=", "/gg/app?params=");
                    view.loadUrl(url);
                    return true;
                }
                // These are plain substring tests on the whole URL.
                if (url.contains("line.me")) {
                    mainActivity.openExternalUrl(url);
                    return true;
                }

                if (url.contains("m.me")) {
                    mainActivity.openExternalUrl(url);
                    return true;
                }
                // URLs containing userpic stay in the WebView, while other matches open outside.
                if (url.contains("t.me")) {
                    if(!url.contains("t.me/i/userpic") && !url.contains("userpic") )
                    {
                        mainActivity.openExternalUrl(url);
                        return true;
                    }

                }
                // Forms go through simpleOpenExternalUrl rather than openExternalUrl.
                if (url.contains("forms.gle") || url.contains("docs.google.com/forms")) {
                    mainActivity.simpleOpenExternalUrl(url);
                    return true;
                }
                if (url.contains("wl://fb.login?appid=") || url.contains("wl://fb.bind?appid=")) {
                    boolean isLogin = url.contains("fb.login?appid=");
                    List<String> permissions = new ArrayList<>();
                    permissions.add("email");
                    permissions.add("public_profile");
                    String appId = url.substring(url.indexOf("=") + 1, url.indexOf("&"));
                    fbHelper.initSdk(mainActivity.getApplicationContext(), appId);
                    fbHelper.logInWithReadPermissions(mainActivity, permissions, new FbHelper.Listener() {
                        @Override
                        public void onSuccess(@NotNull LoginResult loginResult) {
                            try {
                                URL domainUrl = new URL(AppRepo.INSTANCE.getDomainUrl());
                                String redirectUrl;
                                // new URL(domainUrl, relative) resolves the relative path against
                                // the domain URL, which replaces that URL's last path segment.
                                if (isLogin)
                                    redirectUrl = new URL(domainUrl, "login?access_token=" + loginResult.getAccessToken().getToken() + "&thirdPartyType=FACEBOOK").toString();
                                else redirectUrl = new URL(domainUrl, "account/profile?access_token=" + loginResult.getAccessToken().getToken() + "&thirdPartyType=FACEBOOK").toString();
                                view.loadUrl(redirectUrl);

                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                            view.reload();
                        }


                        @Override
                        public void onFailure(@NotNull Exception exception) {
                            // A failure logs out of the SDK before reloading, while a cancel only
                            // reloads.
                            fbHelper.logOut();
                            view.reload();
                        }


                    });

                    return true;
                }

                if (url.contains("wl://google.login?appid=") || url.contains("wl://google.bind?appid=")) {
                    boolean isLogin = url.contains("google.login?appid=");
                    String appId = url.substring(url.indexOf("=") + 1);
                    googleHelper.init(mainActivity, appId);
                    googleHelper.registerSignInListener(new GoogleHelper.SignInListener() {

                        @Override
                        public void onCancel() {
                            view.reload();
                        }

                        @Override
                        public void onFailure(@NonNull String details) {
                            view.reload();
                        }

                        @Override
                        public void onSuccess(@NonNull String details) {
                            try {
                                URL domainUrl = new URL(AppRepo.INSTANCE.getDomainUrl());
                                String redirectUrl;
                                if (isLogin) {
                                    redirectUrl = new URL(domainUrl, "login?access_token=" + details + "&thirdPartyType=GOOGLE").toString();
                                } else {
                                    redirectUrl = new URL(domainUrl, "account/profile?access_token=" + details + "&thirdPartyType=GOOGLE").toString();
                                }
                                view.loadUrl(redirectUrl);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    googleHelper.signIn();


                    return true;
                }
                // The channel id is everything after the first '='. The listener is registered
                // before signIn starts the flow, and the resulting code is sent with
                // thirdPartyType=LINE.
                if (url.contains("wl://line.login?appid=") || url.contains("wl://line.bind?appid=")) {
                    boolean isLogin = url.contains("line.login?appid=");
                    String channelId = url.substring(url.indexOf("=") + 1);
                    lineHelper.registerListener(new LineHelper.SignInListener() {
                        @Override
                        public void onSuccess(@NonNull String authCode) {
                            try {
                                URL domainUrl = new URL(AppRepo.INSTANCE.getDomainUrl());
                                String redirectUrl;
                                if (isLogin) {
                                    redirectUrl = new URL(domainUrl, "login?access_token=" + authCode + "&thirdPartyType=LINE").toString();
                                } else {
                                    redirectUrl = new URL(domainUrl, "account/profile?access_token=" + authCode + "&thirdPartyType=LINE").toString();
                                }
                                // the query holds the access token, so only the part before it is logged
                                Log.i(TAG, "Redirect: " + redirectUrl.substring(0, redirectUrl.indexOf('?')));

                                view.loadUrl(redirectUrl);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                            view.reload();
                        }

                        @Override
                        public void onFailure(@NonNull String details) {
                            view.reload();
                        }
                    });
                    lineHelper.signIn(mainActivity, channelId);

                    return true;
                }

                // The code from the helper is sent in access_token with an acctok:: prefix, and
                // thirdPartyType=ZALO.
                if (url.contains("wl://zalo.login?appid=") ||  url.contains("wl://zalo.bind?appid=")) {
                    boolean isLogin = url.contains("zalo.login?appid=");
                    String channelId = url.substring(url.indexOf("=") + 1);
                    Log.i(TAG, "Zalo login - ChannelId: " + channelId);
                    zaloHelper.registerListener(new ZaloHelper.SignInListener() {
                        @Override
                        public void onSuccess(@NonNull String authCode) {
                            try {
                                URL domainUrl = new URL(AppRepo.INSTANCE.getDomainUrl());
                                String redirectUrl;
                                if (isLogin) {
                                    redirectUrl = new URL(domainUrl, "login?access_token=acctok::" + authCode + "&thirdPartyType=ZALO").toString();
                                } else {
                                    redirectUrl = new URL(domainUrl, "account/profile?access_token=acctok::" + authCode + "&thirdPartyType=ZALO").toString();
                                }
                                Log.i(TAG, "onSuccess - authCode received");
                                // the query holds the access token, so only the part before it is logged
                                Log.i(TAG, "Redirect: " + redirectUrl.substring(0, redirectUrl.indexOf('?')));

                                view.loadUrl(redirectUrl);
                            } catch (MalformedURLException e) {
                                Log.i(TAG, "exception: " + e.toString());
                                e.printStackTrace();
                            }                        }

                        @Override
                        public void onCancel() {
                            view.reload();
                        }

                        @Override
                        public void onFailure(@NonNull String details) {
                            Log.i(TAG, "onFailure: " + details);
                            view.reload();
                        }
                    });
                    zaloHelper.authenticateZaloWithAuthenType(mainActivity);

                    return true;
                }
                Uri uri = Uri.parse(url);
                if (uri == null) {
                    return false;
                }
                String scheme = uri.getScheme();
                // A non-empty scheme other than http or https leaves the WebView: schemes starting
                // with intent go to openIntentUrl, whose result is returned, and all others go to
                // openExternalUrl. A URL without a scheme goes down the web branch.
                if (TextUtils.isEmpty(scheme) == false && scheme.equalsIgnoreCase("http") == false && scheme.equalsIgnoreCase("https") == false) {
                    if (TextUtils.isEmpty(scheme) == false && scheme.startsWith("intent")) {
                        return mainActivity.openIntentUrl(url);
                    }

                    mainActivity.openExternalUrl(url);
                    return true;
                } else {
                    // Among web URLs, only this host is sent outside; all others load in the
                    // WebView.
                    if (url.contains("liaobe.cn/")) {
                        mainActivity.openExternalUrl(url);
                        return true;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "shouldOverrideUrlLoading", e);
                mainActivity.showError("", e.getLocalizedMessage());
                return true;
            }
        }
        return false;
    }

    /**
     * Variant that takes a request; a null URL becomes the empty string, which the string overload
     * hands back to the WebView by returning false.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request.getUrl() != null) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        } else {
            return shouldOverrideUrlLoading(view, "");
        }
    }
}
