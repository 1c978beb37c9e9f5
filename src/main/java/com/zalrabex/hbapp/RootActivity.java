/*
 * Hosts a full-screen WebView that loads the configured website behind a frame-animated splash
 * overlay. onCreate builds the layout and hides the splash after a delay, but only on the first
 * creation in the process. It then configures the WebView with JavaScript, storage, geolocation, a
 * custom user agent and the native bridge, and loads the start URL when there is no saved state.
 * Page events toggle a progress spinner, main-frame errors swap in a bundled error page or a
 * fallback URL, and geolocation is granted only to the site's own origin.
 */
package com.zalrabex.hbapp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalrabex.HBApp.R;
import com.zalrabex.util.StringUtil;
import com.zalrabex.util.SystemUtil;

import java.io.InputStream;

public class RootActivity extends Activity {

    private RelativeLayout mSplashScreen;
    private ProgressBar mProgressSpinner;
    private WebView mWebView;

    /**
     * The field is static, so it lasts for the process; it is zeroed once the first delay is
     * scheduled, so a recreated activity hides the splash at once.
     */
    private static int sSplashTimeOut = 3000; // Splash screen and animations timeout (3 sec).

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before setContentView, because window features cannot be requested after
        // content is set.
        SystemUtil.hideAndroidMenuBar(this);
        SystemUtil.enableWebViewDebugging(this);
        
        setContentView(R.layout.main);
        mSplashScreen = findViewById(R.id.splash_screen);

        ImageView animatedLogo = findViewById(R.id.animatedLogo);
        animatedLogo.setBackgroundResource(R.drawable.splash_animation);
        // The cast holds only while the splash drawable resource is an animation list.
        AnimationDrawable frameAnimation = (AnimationDrawable) animatedLogo.getBackground();
        frameAnimation.start();

        if (sSplashTimeOut > 0) {
            // The Handler binds to the looper of the thread running onCreate, the main thread, so
            // the runnable changes the view on the UI thread.
            new Handler().postDelayed(new Runnable() {

                /*
                 * Hides the splash screen once the timer has elapsed.
                 */

                @Override
                public void run() {
                    mSplashScreen.setVisibility(View.GONE);

                }
            }, sSplashTimeOut);
            sSplashTimeOut = 0;
        } else {
            mSplashScreen.setVisibility(View.GONE);
        }

        mWebView = getWebView();
        mWebView.setVisibility(View.VISIBLE);
        mProgressSpinner = findViewById(R.id.progressSpinner);
        loadUrlInWebView(getString(R.string.website_url), savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back steps through the WebView history while there is a previous page; any other key, or
        // Back on the first page, gets the activity's default handling.
        if ((mWebView != null) && (mWebView.canGoBack()) && keyCode == KeyEvent.KEYCODE_BACK) {
            mWebView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    private void loadUrlInWebView(String url, Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated, so no load is issued; the error
        // path passes null to force its load.
        if (savedInstanceState == null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Configures the WebView from the layout rather than creating one, so it must run after
     * setContentView.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private WebView getWebView() {
        // Init WebView.
        WebView webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Enable DOM storage.
        webSettings.setDomStorageEnabled(true);

        // Use of Geolocation API (usage the default values for geolocation).
        webSettings.setGeolocationEnabled(true);

        // Add custom user agent.
        webSettings.setUserAgentString(getCustomUserAgent());

        // Add Java-JavaScript communication.
        webView.addJavascriptInterface(new CustomNativeAccess(this), "Android");

        // Add events for webView.
        webView.setWebViewClient(new AppWebViewClient());
        // The chrome client answers the geolocation prompts that the setting above enables.
        webView.setWebChromeClient(new GeoWebChromeClient());

        return webView;
    }

    private static String getAppVersion() {
        return "3.0.0";
    }

    private static String getCustomUserAgent() {
        // For example, "ZalraBexAnd/3.0.0 (Android 6.0)". This replaces the whole default
        // user agent.
        return "ZalraBexAnd/" + getAppVersion() + " (Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * Drives the spinner from page start and finish events and replaces failed main-frame loads.
     */
    private class AppWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            showProgressLayer();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            hideProgressLayer();
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {                     // TODO Supported 6.0 & up. (Use second onReceivedError method for older).
            // A failed image or script leaves its page.
            if (request.isForMainFrame()) {
                loadErrorPageInWebView();
            }
        }

        /**
         * Reads the bundled error page whose asset name comes from a string resource. Any failure,
         * including a missing asset, falls back to loading the remote error URL.
         */
        private void loadErrorPageInWebView() {
            AssetManager assetManager = getAssets();
            InputStream inputStream = null;
            try {
                inputStream = assetManager.open(getString(R.string.error_page_file));
                String html = StringUtil.convertStreamToString(inputStream);
                loadHtmlStringInWebView(html);
            } catch (Exception e) {
                // Passing null skips the saved-state check, so the fallback URL always loads.
                loadUrlInWebView(getString(R.string.website_error_url), null);
            }
        }

        private void loadHtmlStringInWebView(String html) {
            // With a null base URL the error HTML gets a blank base, so relative links in it do
            // not resolve to the site.
            mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }

        private void showProgressLayer() {
            mProgressSpinner.setVisibility(View.VISIBLE);
        }

        private void hideProgressLayer() {
            // INVISIBLE rather than GONE keeps the space the spinner takes in the layout.
            mProgressSpinner.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Grants or denies geolocation without asking the user, by origin alone; the final false means
     * the decision is not retained, so each request is checked again.
     */
    public class GeoWebChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            callback.invoke(origin, isWebsiteOrigin(origin), false);
        }

        private boolean isWebsiteOrigin(String origin) {
            if (origin == null) {
                return false;
            }
            // Scheme and host compare case-insensitively and ports must match exactly. An origin
            // with no explicit port yields -1 and so matches a site URL without one, but not the
            // same site written with its default port.
            Uri requested = Uri.parse(origin);
            Uri website = Uri.parse(getString(R.string.website_url));
            return website.getScheme() != null && website.getScheme().equalsIgnoreCase(requested.getScheme())
                    && website.getHost() != null && website.getHost().equalsIgnoreCase(requested.getHost())
                    && website.getPort() == requested.getPort();
        }
    }
}
