package com.belrovia.network.response.cancelsubscription

/** The answer to a submitted cancel reason; the app reads nothing from it. */
class CancelSubmitResponse
