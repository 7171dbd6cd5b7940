/*
 * Gives code that has no context of its own the application context from Power20Application.
 */
package com.belrovia.core.util;

import android.content.Context;

import com.belrovia.Power20Application;

public final class ContextUtil {
    private ContextUtil() {
    }

    public static Context getApplicationContext() {
        return Power20Application.sThis();
    }
}
