/*
 * Logs an error and shows it as a long toast.
 */
package com.belrovia.core.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public final class DebugUtil {
    private DebugUtil() {
    }

    /** Logs the error and shows it on screen. */
    public static void postAlertError(final String message) {
        Log.e("DebugUtil", message);
        // The toast is shown on the main looper, so callers on any thread can use this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ContextUtil.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
