/*
 * Integer codes naming each validation failure, distinct values 0 to 3.
 */
package com.belrovia.common

class ValidationConstants {
    companion object {
        val EMAIL_EMPTY = 0;
        val EMAIL_INVALID = 1;
        val PASSWORD_EMPTY = 2;
        val FIRST_NAME_EMPTY = 3;
    }
}
