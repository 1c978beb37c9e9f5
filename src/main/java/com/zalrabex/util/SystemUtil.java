package com.zalrabex.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.webkit.WebView;

public class SystemUtil {
    /**
     * Must be called before setContentView, or requestWindowFeature throws.
     */
    public static void hideAndroidMenuBar(Activity appActivity) {
        appActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static void enableWebViewDebugging() {
        // The method exists from KitKat on. It affects every WebView in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
}
