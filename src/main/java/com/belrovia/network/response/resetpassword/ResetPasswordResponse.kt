package com.belrovia.network.response.resetpassword

/** The answer to a password reset; the app reads nothing from it. */
class ResetPasswordResponse
