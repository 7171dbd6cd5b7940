package com.belrovia.network.response

/**
 * The answer to sign up: the account it created stays inactive until its e-mail PIN is verified.
 * The app reads nothing from it.
 */
class SignUpResponse
