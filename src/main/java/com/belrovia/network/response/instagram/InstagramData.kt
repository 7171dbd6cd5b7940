/*
 * Holds an account's id, username and full name, and implements Serializable so instances can go
 * through Java serialization.
 */
package com.belrovia.network.response.instagram

import java.io.Serializable

data class InstagramData(
    val id: String,
    val username: String ,
  val full_name: String

) : Serializable{}
