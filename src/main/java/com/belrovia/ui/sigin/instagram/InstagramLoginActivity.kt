/*
 * Runs Instagram's token-based OAuth sign-in inside a WebView and hands the result to a presenter.
 * The activity loads the authorize URL with cache and cookies cleared, then watches navigation for
 * the redirect URI. A token goes to presenter.getUserData, while an error ends the screen with a
 * toast. The presenter answers through the InstagramLoginView callbacks: userDetailSuccess turns
 * the user data into an InstaLoginRequest for presenter.instagramLogin, and launchDashboard,
 * launchChoosePregnancy or getEmail opens the next screen and finishes this one. The presenter
 * must exist before the WebView loads, since the client callbacks use it.
 */
package com.belrovia.ui.sigin.instagram

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.belrovia.BuildConfig
import com.belrovia.R
import com.belrovia.network.request.InstaLoginRequest
import com.belrovia.network.response.instagram.InstagramUserDetailsResponse
import com.belrovia.ui.BaseActivity
import com.belrovia.ui.beginner_workout_stages.FirstLevelActivity
import com.belrovia.ui.choosepreganency.ChoosePreganencyStage
import com.belrovia.ui.dashboard.DashboardActivity
import com.belrovia.ui.sigin.email.GetEmailActivity
import com.belrovia.ui.sigin.instagram.presenter.InstagramLoginPresenterImpl
import com.belrovia.ui.socialutils.InstagramHelperConstants
import kotlinx.android.synthetic.main.activity_instagram_login.*

class InstagramLoginActivity : BaseActivity(), InstagramLoginView {

    lateinit var presenter: InstagramLoginPresenterImpl

    private val ACCESS_TOKEN = "access_token"
    private val ERROR = "error"
    private val EQUAL = "="
    // response_type=token makes Instagram put the access token straight into the redirect URL,
    // which is why shouldOverrideUrlLoading parses it from there.
    private val url: String = InstagramHelperConstants.BASE_URL + "oauth/authorize/?" +
            "client_id=" + InstagramHelperConstants.CLIENT_ID +
            "&redirect_uri=" + InstagramHelperConstants.REDIRECT_URI +
            "&response_type=token"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instagram_login)

        presenter = InstagramLoginPresenterImpl(this, applicationContext)
        initializeWebView()
    }

    private fun initializeWebView() {
        // Wiping cache, history, form data and every cookie first keeps an earlier Instagram
        // session from being reused, so the login form shows each time.
        clearCache()
        CookieManager.getInstance().removeAllCookie()

        instaLoginWebview.isVerticalScrollBarEnabled = false
        instaLoginWebview.isHorizontalScrollBarEnabled = false
        instaLoginWebview.settings.javaScriptEnabled = true
        instaLoginWebview.settings.apply {
            setSaveFormData(false)
            setSavePassword(false)
            setAppCacheEnabled(false)
            cacheMode = WebSettings.LOAD_NO_CACHE
            domStorageEnabled = true
        }
        instaLoginWebview.loadUrl(url)

        instaLoginWebview.webViewClient = object : WebViewClient() {

            var authComplete = false
            lateinit var access_token: String

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The overlay shown here and hidden in onPageFinished is the same flProgress view
                // that the presenter toggles through showProgress and hideProgress.
                showProgressDialog()
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Only redirect-URI navigations are intercepted and never loaded. Returning false
                // lets Instagram's own pages load normally.
                if (url.startsWith(InstagramHelperConstants.REDIRECT_URI)) {
                    if (url.contains(ACCESS_TOKEN)) {
                        val splitSignChar = EQUAL
                        val urls = url.split(splitSignChar.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        // Splitting on "=" turns "<redirect>#access_token=abc123" into
                        // ["<redirect>#access_token", "abc123"], so index 1 is the token.
                        presenter.getUserData(urls[1])
                    } else if (url.contains(ERROR)) {
                        val splitSignChar = EQUAL
                        val urls = url.split(splitSignChar.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        // The last "="-separated piece is shown, so a URL ending in
                        // "error_description=denied" gives the toast "denied".
                        finishWithError(urls[urls.size - 1])
                    }
                    // A redirect with neither marker is still swallowed, and the screen stays
                    // open.
                    return true
                }
                return false
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                hideDialog()
                // Any load error closes the screen, showing the WebView's own description as the
                // message.
                finishWithError(description)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                hideDialog()
            }
        }
    }

    private fun clearCache() {
        instaLoginWebview.clearCache(true)
        instaLoginWebview.clearHistory()
        instaLoginWebview.clearFormData()
    }

    private fun logoutInsta() {
        CookieSyncManager.createInstance(this)
        CookieManager.getInstance().removeAllCookie()
    }

    private fun finishWithSuccess() {
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    private fun finishWithError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        // The caller gets RESULT_CANCELED with no data Intent.
        setResult(Activity.RESULT_CANCELED, null)
        finish()
    }

    private fun showProgressDialog() {
        flProgress.visibility = View.VISIBLE
    }

    private fun hideDialog() {
        flProgress.visibility = View.GONE
    }

    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        hideDialog()
    }

    override fun showAlert(message: String) {
        alert(message)
    }

    override fun launchDashboard() {
        launchActivityAsNewTask(Intent(this, DashboardActivity::class.java))
        // Finishing after the launch keeps Back from returning to the login screen.
        finish()
    }

    override fun launchChoosePregnancy() {
        var intend: Intent? = null
        // Choose the next screen by playlist key
        when {
            // Only the "prenatalfree" build goes to pregnancy stage selection. "beginnerWorkout"
            // and any other value open FirstLevelActivity.
            BuildConfig.WORKOUT_TYPE == "beginnerWorkout" -> intend = Intent(this, FirstLevelActivity::class.java)
            BuildConfig.WORKOUT_TYPE == "prenatalfree" -> intend = Intent(this, ChoosePreganencyStage::class.java)
            else -> intend = Intent(this, FirstLevelActivity::class.java)
        }
        launchActivityAsNewTask(intend)
        finish()
    }

    override fun userDetailSuccess(instagramUserDetailsResponse: InstagramUserDetailsResponse) {
        /** Build the login request from the Instagram user data  */
        val instagramUserRequest = InstaLoginRequest(instagramUserDetailsResponse.data.id)
        // The account is keyed by the Instagram id, with the username as first name and the email
        // sent empty.
        instagramUserRequest.email = ""
        instagramUserRequest.first_name = instagramUserDetailsResponse.data.username
        instagramUserRequest.login_type = "instagram"

        presenter.instagramLogin(instagramUserRequest)
    }

    override fun getEmail(instagramUserDetails: InstagramUserDetailsResponse) {
        /** Launch email activity to get the user's email  */
        val intent = Intent(this, GetEmailActivity::class.java)
        intent.putExtra("LOGIN_TYPE", "instagram")
        // Putting the response in an extra requires InstagramUserDetailsResponse to be
        // Serializable or Parcelable. The key strings must match what GetEmailActivity reads.
        intent.putExtra("INSTAGRAM_DETAILS", instagramUserDetails)
        startActivity(intent)
        finish()
    }


    override fun onDestroy() {
        // Requests still running stop here, so none reaches this screen once it is gone.
        presenter.clear()
        super.onDestroy()
    }
}
