/*
 * Pairs an email string with a numeric pin held as an Int.
 */
package com.belrovia.network.request

data class PinRequest(val email: String, val pin: Int)
