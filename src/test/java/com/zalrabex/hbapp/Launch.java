/*
 * Prints to standard output the loaded URL, the user agent, whether the splash and the WebView are
 * shown, and the three values the JavaScript bridge hands to the page. It reuses the referrer
 * helper of HbReceiverTest and the bridge helper of CustomNativeAccessTest, so it sets things up
 * the same way the tests do.
 */
package com.zalrabex.hbapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.zalrabex.HBApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start: does the phone's part under Robolectric. It delivers the install referrer given as
 * -Dreferrer, starts RootActivity, lets the splash pass and prints what the app then holds.
 * Run by README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        // Without -Dreferrer the property is null, and the broadcast then carries no referrer
        // extra.
        HbReceiverTest.sendReferrer(System.getProperty("referrer"));
        RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
        // Advances the main looper by three seconds of simulated time, the splash timeout
        // RootActivityTest sets, so delayed tasks due by then run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        WebView webView = activity.findViewById(R.id.webView);
        // Called after the looper advance, so the ID lookup gets up to five further seconds of
        // real time.
        CustomNativeAccess bridge = CustomNativeAccessTest.bridge(activity);
        System.out.println("loaded URL: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("user agent: " + webView.getSettings().getUserAgentString());
        System.out.println("splash visible: " + activity.findViewById(R.id.splash_screen).isShown());
        System.out.println("WebView visible: " + webView.isShown());
        System.out.println("Android.getGaid(): " + bridge.getGaid());
        System.out.println("Android.getIsLAT(): " + bridge.getIsLAT());
        System.out.println("Android.getReferrer(): " + bridge.getReferrer());
    }
}
