/*
 * Logs the user out. When the network is available it calls the logout endpoint on an io thread,
 * and results come back on the main thread. On success it clears preferences, deletes a stored
 * files directory, cancels the reminder alarm, tells the view, then signs out of Facebook and
 * removes web cookies. On failure or with no network, it hides progress and shows a message.
 * Subscriptions go into a lazily created CompositeDisposable, which clear() empties.
 */
package com.belrovia.ui.settings.presenter

import android.content.Context
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.facebook.login.LoginManager
import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.common.NetworkUtils
import com.belrovia.network.NetworkClient
import com.belrovia.ui.reminders.receiver.AlarmReceiver
import com.belrovia.ui.settings.SettingsView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.apache.commons.io.FileUtils

class SettingsPresenterImpl(private val settingsView: SettingsView, private val context: Context) : SettingsPresenter {

    /**
     * Created on the first logout and reused afterwards; clear() cancels pending calls but still
     * accepts new ones.
     */
    private var compositeDisposable: CompositeDisposable? = null

    override fun logout() {
        if (NetworkUtils.isNetworkAvailable()) {
            settingsView.showProgress()
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.add(
                NetworkClient.getNetworkClient(context).logout()
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(
                        { handleSuccess() },
                        {
                            handleFail(it.message)
                        })
            )
        } else {
            // Progress was never shown on this path; this only hides any spinner that may already
            // be visible.
            settingsView.hideProgress()
            settingsView.showAlert(context.resources.getString(R.string.network_error))
        }
    }

    private fun handleSuccess() {
        // Local data is wiped before the view is told to navigate away.
        Power20Application.prefs!!.clear()
        DeleteMainFile()
        cancelAlarm()
        settingsView.hideProgress()
        settingsView.onLogoutSuccess()
        if (LoginManager.getInstance() != null) {
            LoginManager.getInstance().logOut()
        }
        CookieSyncManager.createInstance(context)
        CookieManager.getInstance().removeAllCookie()

    }

    private fun cancelAlarm() {
        AlarmReceiver.cancelReminderAlarm(context)
    }

    /**
     * Does nothing unless the path is an existing directory; it deletes each child, then removes
     * the directory itself.
     */
    private fun DeleteMainFile() {
        val dir = File(context.filesDir, "Power20Prenatal/Main")
        if (dir.isDirectory) {
            val children = dir.list()
            for (i in 0 until children.size) {
                File(dir, children[i]).delete()
            }
            FileUtils.deleteDirectory(dir)
        }

    }

    private fun handleFail(errorMessage: String?) {
        settingsView.hideProgress()
        // A null message hides the progress without showing any alert.
        if (errorMessage != null)
            settingsView.showAlert(errorMessage)
    }

    override fun clear() {
        compositeDisposable?.clear()
    }
}
