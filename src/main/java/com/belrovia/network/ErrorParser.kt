/*
 * Pulls error details out of JSON bodies shaped as ErrorResponse, both from Retrofit HTTP failures
 * and from raw body text read inside an OkHttp interceptor.
 */
package com.belrovia.network

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belrovia.network.response.error.ErrorResponse
import retrofit2.HttpException

class ErrorParser {

    companion object {

        fun getError(error: Throwable): String? {
            return if (error is HttpException) {
                // errorBody.string() consumes the body, so it can be read only once; a non-HTTP
                // throwable, a missing body or a missing message all yield null.
                val errorBody = error.response()!!.errorBody()
                if (errorBody != null) {
                    val errorResponse: ErrorResponse? = Gson().fromJson<ErrorResponse>(errorBody.string(), object : TypeToken<ErrorResponse>() {}.type)
                    if (errorResponse != null && errorResponse.error != null && errorResponse.error.message != null) {
                        errorResponse.error.message
                    } else {
                        null
                    }
                } else {
                    null
                }
            } else {
                null
            }
        }

        fun getOkHttpErrorResponse(error: String): ErrorResponse {
            return Gson().fromJson<ErrorResponse>(error, object : TypeToken<ErrorResponse>() {}.type)
        }
    }

}
