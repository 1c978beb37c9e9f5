/*
 * Sends the Play Store install-referrer broadcast through the Robolectric application and checks
 * that HbReceiver keeps the referrer of the latest broadcast, null included, in a static field.
 */
package com.zalrabex.hbapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HbReceiverTest {

    static void sendReferrer(String referrer) {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        // With a null referrer the intent carries no extra at all, which is how a test clears the
        // field.
        if (referrer != null) {
            intent.putExtra("referrer", referrer);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Robolectric delivers broadcasts on the main looper only when it is idled, so the
        // receiver has run by the time this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keepsLastReferrer() {
        sendReferrer("utm_source=news");
        assertEquals("utm_source=news", HbReceiver.referrer);
        sendReferrer(null);
        assertNull(HbReceiver.referrer);
    }
}
