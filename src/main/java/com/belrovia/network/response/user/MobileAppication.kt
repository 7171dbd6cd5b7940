/*
 * Holds one read-only mobile_application_id string; data class equality and hashing compare it.
 */
package com.belrovia.network.response.user

data class MobileAppication(val mobile_application_id:String)
