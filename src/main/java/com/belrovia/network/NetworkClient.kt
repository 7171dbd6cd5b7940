/*
 * Builds Retrofit RequestInterface clients that return RxJava2 types and parse JSON with lenient
 * Gson. The main client's interceptor picks headers from the login state in
 * Power20Application.prefs and the request path. After the call it looks at 401 responses and, for
 * two specific messages, sends a local broadcast so the app can react to a lost session. The
 * Instagram client adds nothing to its requests.
 */
package com.belrovia.network

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galvator.app.network.RequestInterface
import com.google.gson.GsonBuilder
import com.belrovia.Power20Application
import com.belrovia.core.WhiteLabelHelper
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

class NetworkClient {

    companion object {

        /**
         * Intent action of the local broadcast sent on a rejected token; receivers must register
         * for this exact string.
         */
        const val NOT_AUTHORIZED_INTENT_CODE = "not_authorized"

        /** The given server URL, or its path on the server that the "server.url" setting names. */
        fun serverUrl(given: String): String =
            System.getProperty("server.url")?.let { given.replace(Regex("^https://[^/]+"), it) } ?: given


        /**
         * Each call builds a fresh Gson, OkHttp client and Retrofit instance; the context is kept
         * by the interceptor only to get the LocalBroadcastManager.
         */
        fun getNetworkClient(context: Context): RequestInterface {

            val gsonClient = GsonBuilder().setLenient().create()

            val httpClient = OkHttpClient.Builder()
            .addInterceptor(object : Interceptor {
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response? {
                    val request = chain.request()
                    // A builder copy of the request; headers are added to it and it is built just
                    // before proceed.
                    val original = request.newBuilder()
                    // When prefs is null, the request goes out with no added headers.
                    if (Power20Application.prefs != null) {
                        if (Power20Application.prefs!!.isLoggedIn) {
                            // encodedPath is compared with the full path, including the "/api"
                            // prefix that comes from the base URL.
                            if (request.url().encodedPath().equals("/api/AppVersions/findOne")) {
                                original.addHeader("application", WhiteLabelHelper.applicationName)
                            } else {
                                original.addHeader("Authorization", Power20Application.prefs!!.accessToken)
                                        .addHeader("x-application-id", Power20Application.prefs!!.applicationId)
                                        .addHeader("x-user-id", Power20Application.prefs!!.userId)
                            }
                        } else {
                            // While logged out, only the notification settings path gets the
                            // stored token and ids; every other path gets just the application
                            // name.
                            if (request.url().encodedPath().equals("/api/Users/notificationSettings")) {
                                original.addHeader("Authorization", Power20Application.prefs!!.accessToken)
                                        .addHeader("x-application-id", Power20Application.prefs!!.applicationId)
                                        .addHeader("x-user-id", Power20Application.prefs!!.userId)
                            } else {
                                original.addHeader("application", WhiteLabelHelper.applicationName)
                            }
                        }
                    }

                    //Implement user authorization,If the token is bad the user is not valid
                    val response = chain.proceed(original.build())
                    // Only 401 responses are inspected; every other response is returned as it
                    // came.
                    if (!response.isSuccessful() && response.code() == 401) {
                        val source = response.body()!!.source()
                        // Buffers the whole body so it can be read here without consuming the
                        // stream.
                        source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
                        val buffer = source.buffer()
                        // Reading from a clone leaves the original buffer intact, so the caller
                        // can still read the error body.
                        val inputStreamStringValue = buffer.clone().readString(Charset.forName("UTF-8"))
                        val errorResponse = ErrorParser.getOkHttpErrorResponse(inputStreamStringValue)
                        // The status code inside the JSON body must also be 401 before the message
                        // is checked.
                        if (errorResponse.error.statusCode == 401) {
                            // Only these two messages broadcast the sign-out. Every 401 is passed
                            // back to the caller unchanged.
                            if (errorResponse.error.message.equals("Authorization Required") || errorResponse.error.message.equals("Invalid Access Token")) {
                                // The broadcast stays within the app process and is sent before
                                // the response is returned.
                                val localBroadcastManager = LocalBroadcastManager.getInstance(context)
                                val intent = Intent(NOT_AUTHORIZED_INTENT_CODE)
                                localBroadcastManager.sendBroadcast(intent)
                                return response
                            } else {
                                return response
                            }
                        } else {
                            return response
                        }
                    } else {
                        return response
                    }
                }
            })
                    .addInterceptor(HttpLoggingInterceptor().apply { setLevel(HttpLoggingInterceptor.Level.NONE) })
            .connectTimeout(15, TimeUnit.SECONDS)

            // The base URL goes through serverUrl, so the "server.url" system property can
            // redirect it to another host.
            val networkClient = Retrofit.Builder().addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gsonClient))
                    .baseUrl(serverUrl("https://admin.workout-app.example/api/"))
                    .client(httpClient.build())
                    .build()

            return networkClient.create(RequestInterface::class.java)
        }

        /**
         * Uses the same converter and call adapter as the main client but no auth headers, no 401
         * handling and no custom timeout.
         */
        fun getInstagramClient(): RequestInterface {

            val gsonClient = GsonBuilder().setLenient().create()
            val httpClient = OkHttpClient.Builder()
                .addInterceptor(object : Interceptor {
                    @Throws(IOException::class)
                    override fun intercept(chain: Interceptor.Chain): Response {
                        // Rebuilds the request with no changes, so the request is passed on
                        // exactly as it came in.
                        return chain.proceed(chain.request().newBuilder().build())
                    }
                })
                .addInterceptor(HttpLoggingInterceptor().apply { setLevel(HttpLoggingInterceptor.Level.NONE) })

            val networkClient = Retrofit.Builder().addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gsonClient))
                .baseUrl(serverUrl("https://api.instagram.com/"))
                .client(httpClient.build())
                .build()

            return networkClient.create(RequestInterface::class.java)
        }
    }

}
