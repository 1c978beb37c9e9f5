/*
 * Keeps the "referrer" extra of the latest received broadcast in a static field; each broadcast
 * overwrites it, possibly with null.
 */
package com.zalrabex.hbapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HbReceiver extends BroadcastReceiver {
    static public String referrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        referrer = intent.getStringExtra("referrer");
    }
}
