/*
 * Drives RootActivity under Robolectric and inspects it through shadows of its WebView and its
 * WebView and Chrome clients, calling client callbacks directly instead of loading real pages. The
 * main looper runs only when a test idles it, so delayed work such as hiding the splash is stepped
 * through in simulated time. One test swaps in a shadow that records the debugging switch, and a
 * subclass without assets exercises the error fallback.
 */
package com.zalrabex.hbapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrabex.HBApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own activity, already
     * taken through setup.
     */
    private final RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
    private final WebView webView = activity.findViewById(R.id.webView);

    @Test
    public void launcherStartsSplashThatHidesAfterThreeSecondsOnceAProcess() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(RootActivity.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        // Static, so it must be set before the next activity is created; 3000 ms makes the 2900
        // and 100 ms steps fall on either side of the moment the splash hides.
        ReflectionHelpers.setStaticField(RootActivity.class, "sSplashTimeOut", 3000);
        View splash = Robolectric.buildActivity(RootActivity.class).setup().get().findViewById(R.id.splash_screen);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // At 2900 ms the hide task is not yet due; the further 100 ms reaches 3000 and runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.VISIBLE, splash.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, splash.getVisibility());
        // A later creation, as after rotation.
        splash = Robolectric.buildActivity(RootActivity.class).setup().get().findViewById(R.id.splash_screen);
        // Gone from the start here, so a later activity in the same process shows no splash.
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    @Config(shadows = DebuggingShadow.class)
    public void loadsWebsiteUnlessRestored() {
        // FALSE rather than null proves that the activity called setWebContentsDebuggingEnabled,
        // and called it with false.
        assertEquals(Boolean.FALSE, DebuggingShadow.debugging);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(activity.getString(R.string.website_url), shadowOf(webView).getLastLoadedUrl());
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled());
        assertTrue(settings.getUserAgentString().startsWith("ZalraBexAnd/3.0.0 (Android "));
        // Passing a non-null Bundle, even an empty one, counts as restored, and then no URL is
        // loaded.
        RootActivity restored = Robolectric.buildActivity(RootActivity.class).setup(new Bundle()).get();
        assertNull(shadowOf((WebView) restored.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void spinnerShowsWhileAPageLoads() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View spinner = activity.findViewById(R.id.progressSpinner);
        // Only the callbacks are invoked; no page actually loads.
        client.onPageStarted(webView, "http://localhost:8080/", null);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        client.onPageFinished(webView, "http://localhost:8080/");
        assertEquals(View.INVISIBLE, spinner.getVisibility());
    }

    @Test
    public void loadErrorShowsBundledPageElseErrorUrl() throws Exception {
        // An error on a sub-resource, where isForMainFrame is false, loads nothing.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(false), null);
        assertNull(shadowOf(webView).getLastLoadDataWithBaseURL());
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(true), null);
        // The path is relative to the working directory, so this test must run from the module
        // root.
        byte[] page = Files.readAllBytes(Paths.get("src/main/assets", activity.getString(R.string.error_page_file)));
        assertEquals(new String(page, "UTF-8"), shadowOf(webView).getLastLoadDataWithBaseURL().data);

        // This activity finds no error page, so the fallback is loading the error URL instead.
        WebView bare = Robolectric.buildActivity(NoAssetsActivity.class).setup().get().findViewById(R.id.webView);
        shadowOf(bare).getWebViewClient().onReceivedError(bare, request(true), null);
        assertEquals(activity.getString(R.string.website_error_url), shadowOf(bare).getLastLoadedUrl());
    }

    /**
     * The proxy answers every call with mainFrame, so only boolean methods such as isForMainFrame
     * can be called on it; others would fail casting the Boolean.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    /** Records whether WebView debugging is on. */
    @Implements(WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        /**
         * Null until RootActivity calls setWebContentsDebuggingEnabled under this shadow.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    /** One whose assets hold no error page. */
    public static class NoAssetsActivity extends RootActivity {
        @Override
        public AssetManager getAssets() {
            // Built through AssetManager's hidden no-argument constructor, so it is given no asset
            // paths.
            return ReflectionHelpers.callConstructor(AssetManager.class);
        }
    }

    @Test
    public void backStepsThroughHistoryThenFinishes() {
        // The shadow's canGoBack answers from this flag.
        shadowOf(webView).setCanGoBack(true);
        pressBack();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        pressBack();
        // Still one: with no history, the back press finishes the activity instead of calling
        // goBack.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    private void pressBack() {
        // Sends both the down and the up event, since the activity may act on either.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void geolocationOnlyForWebsiteOriginNeverRetained() {
        final StringBuilder answers = new StringBuilder();
        // Each origin after the first differs from it in host, scheme or port, or is null.
        for (String origin : new String[] {"http://localhost:8080", "http://example.com:8080", "https://localhost:8080",
                "http://localhost:8081", null}) {
            // The callback records allow and then retain for each origin, in order.
            shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin,
                    (granted, allow, retain) -> answers.append(allow).append(retain).append(' '));
        }
        assertEquals("truefalse falsefalse falsefalse falsefalse falsefalse ", answers.toString());
    }
}
