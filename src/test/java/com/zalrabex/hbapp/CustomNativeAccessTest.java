/*
 * Checks the object that RootActivity's WebView exposes to page JavaScript under the name Android.
 * After a referrer broadcast and a fresh activity, the object must report an advertising ID,
 * limit-ad-tracking off and the referrer that was sent.
 */
package com.zalrabex.hbapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.zalrabex.HBApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomNativeAccessTest {

    /** Waits, as page JavaScript would, until the bridge's background lookup is done. */
    static CustomNativeAccess bridge(RootActivity activity) throws InterruptedException {
        CustomNativeAccess bridge = (CustomNativeAccess) shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("Android");
        // Polls up to 500 times at 10 ms, about five seconds; if the ID is still null after that,
        // the bridge is returned anyway and the caller's assertion fails.
        for (int i = 0; i < 500 && bridge.getGaid() == null; i++) {
            Thread.sleep(10);
        }
        return bridge;
    }

    @Test
    public void givesIdLimitAdTrackingAndReferrer() throws Exception {
        HbReceiverTest.sendReferrer("utm_source=news");
        CustomNativeAccess bridge = bridge(Robolectric.buildActivity(RootActivity.class).setup().get());
        assertNotNull(bridge.getGaid());
        // False here is the default that the advertising ID stub reads when no flag is stored in
        // its preferences.
        assertFalse(bridge.getIsLAT());
        assertEquals("utm_source=news", bridge.getReferrer());
    }
}
