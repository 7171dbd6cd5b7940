package com.belrovia.network.response.cancelsubscription

data class CancelSubmitResponse(
    var status: Boolean,
    var message: String?
)
