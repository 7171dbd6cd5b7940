/*
 * Wraps one InstagramData as data; since both classes implement Serializable, the whole object can
 * be Java-serialized.
 */
package com.belrovia.network.response.instagram

import java.io.Serializable

data class InstagramUserDetailsResponse(
    val data: InstagramData
) : Serializable
