package com.belrovia.common

import com.belrovia.core.util.ContextUtil
import com.belrovia.core.util.NetworkUtil

/**
 * NetworkUtil for callers without a context: the application's.
 */
object NetworkUtils {
    @JvmStatic
    fun isNetworkAvailable(): Boolean = NetworkUtil.isNetworkAvailable(ContextUtil.getApplicationContext())
}
