package com.belrovia.utils

import com.belrovia.BuildConfig
import com.belrovia.Power20Application

class AndroidUtils {
    companion object {
        /**
         * Throws if Power20Application.prefs is null; compares with the same version code that
         * saveCurrentAppVersion stores.
         */
        fun isAppVersionChanged(): Boolean {
            return BuildConfig.VERSION_CODE != Power20Application.prefs!!.appVersion
        }

        fun saveCurrentAppVersion() {
            Power20Application.prefs!!.appVersion = BuildConfig.VERSION_CODE
        }

    }
}
