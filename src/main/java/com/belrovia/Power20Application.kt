/*
 * Application subclass that, on process start, initializes the Facebook SDK, Crashlytics with
 * Answers through Fabric, and Firebase Analytics, and builds the shared Preferences. It publishes
 * the preferences and itself through companion fields, so both read as null until onCreate has
 * run.
 */
package com.belrovia

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.facebook.FacebookSdk
import com.google.firebase.analytics.FirebaseAnalytics
import com.belrovia.preference.Preferences
import androidx.multidex.MultiDexApplication
import io.fabric.sdk.android.Fabric

class Power20Application : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        FacebookSdk.sdkInitialize(applicationContext)
        prefs = Preferences(applicationContext)
        sThis = this
        val crashlyticsKit = Crashlytics()

        Fabric.with(this, crashlyticsKit, Answers())
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }


    lateinit var mFirebaseAnalytics: FirebaseAnalytics

    companion object {
        var prefs: Preferences? = null

        var sThis: Power20Application? = null

        @JvmStatic
        fun sThis(): Power20Application? {
            return sThis
        }
    }

    /**
     * Lazily unwraps prefs and throws if it is read before onCreate has set it.
     */
    val Preference by lazy { prefs!! }

    /**
     * @return the "this" static instance of the application class
     */
    fun getThis(): Power20Application? {
        return sThis
    }


}
