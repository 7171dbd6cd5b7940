package com.belrovia.common

import android.text.TextUtils
import android.util.Patterns

class Validations {


    companion object {
        /**
         * Check Email is valid or not using utility
         *
         * @param email : Email to check
         * @return : true for valid and false otherwise
         */
        fun isEmailValid(email: String): Boolean {
            // Empty input returns false before the pattern is tried. matches() needs the whole
            // string to fit, so surrounding spaces fail.
            return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }
    }
}
