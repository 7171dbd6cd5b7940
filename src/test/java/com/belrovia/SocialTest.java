/*
 * Drives Facebook and Instagram sign-in through activities built by Robolectric. Each test taps a
 * button on the login or sign-up screen and follows the activities that open. It then checks the
 * e-mail saved on the user record in the app's preferences. The Facebook account comes from system
 * properties that FacebookSdk.account() reads, and the Instagram test fetches the sign-in page
 * itself and passes its redirect to the app's web view client.
 */
package com.belrovia;

import static com.belrovia.AccountTest.click;
import static com.belrovia.AccountTest.pinFor;
import static com.belrovia.AccountTest.tap;
import static com.belrovia.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.belrovia.ui.beginner_workout_stages.FirstLevelActivity;
import com.belrovia.ui.dashboard.DashboardActivity;
import com.belrovia.ui.sigin.LoginActivity;
import com.belrovia.ui.sigin.email.GetEmailActivity;
import com.belrovia.ui.sigin.instagram.InstagramLoginActivity;
import com.belrovia.ui.sigup.SignUpActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SocialTest extends AppTest {

    /**
     * System properties are shared by the whole JVM. Clearing them brings back
     * FacebookSdk.account()'s defaults (id 10000001, an address given), so one test's account
     * cannot leak into the next test.
     */
    @After
    public void defaultFacebookAccount() {
        System.clearProperty("facebook.account.id");
        System.clearProperty("facebook.account.email");
    }

    @Test
    public void facebookAccountWithAnAddressSignsIn() {
        // setup() takes the activity through create, start and resume, so the button exists and
        // its click listener is set before the tap.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.rlFbButton));
        // With the default properties, the account shares its address, so no address screen comes
        // between sign-in and the first beginner stage.
        follow(FirstLevelActivity.class);
        // Checks the stored user record, not just the screen reached, so a sign-in that navigates
        // but saves nothing fails.
        assertEquals("fiona@mail.example", Power20Application.Companion.getPrefs().getUser2().getEmail());
    }

    @Test
    public void facebookAccountWithoutAnAddressGivesOneAndVerifiesIt() {
        System.setProperty("facebook.account.id", "10000002");
        // An empty string makes FacebookSdk.account() leave out "email", so the account shares no
        // address.
        System.setProperty("facebook.account.email", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.rlFbButton));
        // Without an address from Facebook, the app asks for one; follow returns that screen so
        // the test can fill it in.
        GetEmailActivity getEmail = follow(GetEmailActivity.class);
        type(getEmail, R.id.email, "gil@mail.example");
        // The first Continue sends the address. The code field only becomes visible later, so the
        // test waits for it rather than typing at once.
        click(getEmail, R.id.buttonContinue);
        waitUntil(() -> getEmail.findViewById(R.id.otp).getVisibility() == View.VISIBLE);
        // pinFor gives the code issued for that address, so the second Continue submits a matching
        // code.
        type(getEmail, R.id.otp, pinFor("gil@mail.example"));
        click(getEmail, R.id.buttonContinue);
        follow(FirstLevelActivity.class);
        assertEquals("gil@mail.example", Power20Application.Companion.getPrefs().getUser2().getEmail());
    }

    @Test
    public void instagramTokenSignsInTheLinkedAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.rlInsta));
        // Left before signing in, the screen closes cleanly; the user then tries again.
        Robolectric.buildActivity(InstagramLoginActivity.class, nextStarted()).setup().destroy();
        tap(login.findViewById(R.id.rlInsta));
        // This is the intent from the second tap; the one from the first tap was used up above.
        InstagramLoginActivity instagram = follow(InstagramLoginActivity.class);
        WebView web = instagram.findViewById(R.id.instaLoginWebview);
        // Robolectric's web view loads nothing: the page it was asked for is fetched here, and its
        // redirect handed to the app's web view client, as the web view would.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Without this, the connection would follow the redirect, and the Location header of the
        // first response would be lost.
        page.setInstanceFollowRedirects(false);
        String redirect = page.getHeaderField("Location");
        // The app's client gets the redirect URL as if the web view were navigating to it, which
        // is where the app reads the sign-in result.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        // Instagram sign-in leads to the dashboard rather than the first stage, and it signs in
        // the demo account.
        follow(DashboardActivity.class);
        assertEquals("demo@workout-app.example", Power20Application.Companion.getPrefs().getUser2().getEmail());
    }

    @Test
    public void signUpScreenStartsBothSocialSignIns() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        tap(signUp.findViewById(R.id.rlInstaLogin));
        follow(InstagramLoginActivity.class);
        // The sign-up screen is still the activity in hand, so its second button is tapped on the
        // same instance.
        tap(signUp.findViewById(R.id.rlFacebook));
        follow(FirstLevelActivity.class);
    }
}
