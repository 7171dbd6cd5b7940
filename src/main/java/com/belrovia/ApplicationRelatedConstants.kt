/*
 * Holds a mutable, process-wide app name string, empty until assigned.
 */
package com.belrovia

class ApplicationRelatedConstants {
    companion object {
        var APPNAME = "";
    }
}
