/*
 * Exposes the advertising ID, its limit-ad-tracking flag and the install referrer to page
 * JavaScript. The constructor starts a background thread that queries Google Play services once
 * and copies the referrer from the receiver's static field. The three getters return whatever that
 * thread has stored so far, so calls made before it finishes see null and false.
 */
package com.zalrabex.hbapp;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class CustomNativeAccess {
    private final Context mContext;

    public CustomNativeAccess(Context c) {
        mContext = c;
        // The lookup blocks on a service connection, so it runs off the calling thread; nothing
        // waits for it or retries it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                    // The referrer is copied only once, and only after the ID lookup succeeds, so
                    // any exception leaves it null and a broadcast arriving later is not seen
                    // here.
                    referrer = HbReceiver.referrer;
                    gaid = adInfo.getId();
                    isLAT = adInfo.isLimitAdTrackingEnabled();
                } catch (IOException exception) {
                    // Unrecoverable error connecting to Google Play services (e.g., the old version of the service doesn't support getting AdvertisingId).
                } catch (GooglePlayServicesNotAvailableException exception) {
                    // Google Play services is not available entirely.
                } catch (GooglePlayServicesRepairableException exception) {
                } catch (NullPointerException exception) {
                }
            }
        }).start();
    }

    /**
     * These fields are volatile so values written by the lookup thread are visible to the threads
     * on which WebView calls the getters.
     */
    private volatile String gaid;
    private volatile boolean isLAT;
    private volatile String referrer;

    @JavascriptInterface
    public String getGaid() {
        return gaid;
    }

    @JavascriptInterface
    public boolean getIsLAT() {
        return isLAT;
    }

    @JavascriptInterface
    public String getReferrer() {
        return referrer;
    }

}
