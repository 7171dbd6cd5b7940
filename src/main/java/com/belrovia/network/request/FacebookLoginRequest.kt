/*
 * Serializable login payload whose lateinit fields throw if read before being set; equality
 * compares only facebook_user_id.
 */
package com.belrovia.network.request

import java.io.Serializable

data class FacebookLoginRequest(val facebook_user_id: String):Serializable {
    lateinit var email: String
    lateinit var first_name: String
    var is_email_verified: Boolean = false
    lateinit var login_type: String
}
