/*
 * Login payload whose lateinit fields throw if read unset; equality and hashCode use only
 * instagram_user_id.
 */
package com.belrovia.network.request

data class InstaLoginRequest(val instagram_user_id: String) {
    lateinit var email: String
    lateinit var first_name: String
    var is_email_verified: Boolean = false
    lateinit var login_type: String
}
