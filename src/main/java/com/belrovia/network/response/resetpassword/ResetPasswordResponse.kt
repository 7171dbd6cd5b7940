package com.belrovia.network.response.resetpassword

data class ResetPasswordResponse(
    var status: Boolean,
    var message: String?
)
