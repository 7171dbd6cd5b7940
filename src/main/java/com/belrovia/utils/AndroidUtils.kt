package com.belrovia.utils

import com.belrovia.Power20Application

class AndroidUtils {
    companion object {
        /**
         * Throws if Power20Application.prefs is null; compares with the same 17 that
         * saveCurrentAppVersion stores.
         */
        fun isAppVersionChanged(): Boolean {
            return 17 != Power20Application.prefs!!.appVersion
        }

        fun saveCurrentAppVersion() {
            Power20Application.prefs!!.appVersion = 17
        }

    }
}
