package com.zalrabex.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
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

    public static void enableWebViewDebugging(Context context) {
        // The method exists from KitKat on. It affects every WebView in the process. Only a
        // debuggable build gets it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }
}
