/*
 * Fetches the app version info from the network for the splash screen and passes the result back
 * to its view. A success goes to view.update. Any error goes to view.checkLogin, so a failed
 * request still lets the app continue past the splash screen. Each request is held in a
 * CompositeDisposable that clear empties when the screen is destroyed.
 */
package com.belrovia.ui.splash

import android.content.Context

import com.belrovia.network.NetworkClient
import com.belrovia.network.response.AppVersionCheck

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SplashPresenterImpl(private val view: SplashView, private val context: Context) :
    SplashPresenter {

    private var compositeDisposable: CompositeDisposable? = null
    override fun getAppVersionCheck() {
        // The container is created on the first call and reused after that. Because clear keeps it
        // usable, a later call can still add to it.
        compositeDisposable = compositeDisposable ?: CompositeDisposable()
        if (compositeDisposable != null) {
            // subscribeOn runs the request on the io scheduler, and observeOn delivers both
            // success and error to the main thread, where the view callbacks touch the UI.
            val disposable = NetworkClient.getNetworkClient(context)
                .getAppVersionCheck()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response: AppVersionCheck ->
                    getAppVersionSuccess(
                        response
                    )
                }) { throwable: Throwable ->
                    gteAppVersionFailure(
                        throwable
                    )
                }
            compositeDisposable!!.add(disposable)
        }
    }

    private fun getAppVersionSuccess(appVersionCheck: AppVersionCheck) {
        view.update(appVersionCheck)
    }

    private fun gteAppVersionFailure(throwable: Throwable) {
        throwable.printStackTrace()
        // Any failure, such as no network, is treated like "no forced update" and goes straight to
        // login routing.
        view.checkLogin()
    }

    /** Stops a version check still running, so it does not reach a closed screen. */
    fun clear() {
        compositeDisposable?.clear()
    }
}
