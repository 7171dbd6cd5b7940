/*
 * Robolectric tests of the account screens that drive the app through its views. Each test builds
 * a screen, types into fields by id, clicks, and uses follow to pick up the next screen of a given
 * class. PINs are read back from backend.log() instead of from mail, and alerts from the latest
 * dialog. The last test goes straight through the network client to make the server forget a
 * session.
 */
package com.belrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belrovia.network.NetworkClient;
import com.belrovia.ui.beginner_workout_stages.FirstLevelActivity;
import com.belrovia.ui.emailverification.EmailVerificationActivity;
import com.belrovia.ui.onboarding.OnboardingActivity;
import com.belrovia.ui.dashboard.DashboardActivity;
import com.belrovia.ui.forgotpassword.ForgotPasswordActivity;
import com.belrovia.ui.resetpassword.ResetPasswordActivity;
import com.belrovia.ui.settings.SettingsActivity;
import com.belrovia.ui.sigin.LoginActivity;
import com.belrovia.ui.sigup.SignUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.HttpException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Robolectric runner lets these Android activities run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    /**
     * Throws ClassCastException when the id is not an EditText.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        // performClick fires even on a hidden or zero-size view, unlike tap.
        screen.findViewById(id).performClick();
    }

    /** Taps a control as a user can: it is shown and has a size. */
    static void tap(View control) {
        // Fails the test first when the control is hidden or has no size.
        assertTrue(control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        control.performClick();
    }

    /** The PIN the stand-in logged, in place of mailing it, for that address. */
    static String pinFor(String email) {
        // Stays null when no line matches, which the refused sign-up test relies on.
        String pin = null;
        for (String line : backend.log()) {
            Matcher m = Pattern.compile("PIN for " + Pattern.quote(email) + ": (\\d+)").matcher(line);
            if (m.find()) {
                // Every line is scanned and the last match wins, so the newest PIN for the address
                // is returned.
                pin = m.group(1);
            }
        }
        return pin;
    }

    /** The message of the alert on screen. */
    static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is still showing.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.tv_alert_message)).getText().toString();
    }

    @Test
    public void signUpThenVerifyTheMailedPinSignsIn() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        click(onboarding, R.id.btn_sign_up);
        SignUpActivity signUp = follow(SignUpActivity.class);
        type(signUp, R.id.first_name, "Ann");
        type(signUp, R.id.email, "ann@mail.example");
        type(signUp, R.id.password, "secret1");
        ((CheckBox) signUp.findViewById(R.id.email_opt_in)).setChecked(true);
        click(signUp, R.id.signup);

        EmailVerificationActivity verification = follow(EmailVerificationActivity.class);
        // The PIN is read from the log right after sign-up.
        type(verification, R.id.pin, pinFor("ann@mail.example"));
        click(verification, R.id.proceed);
        DashboardTest.chooseSecondLevel(follow(FirstLevelActivity.class));
        // The stored user's first name proves that the sign-up data reached the prefs.
        assertEquals("Ann", Power20Application.Companion.getPrefs().getUser2().getFirst_name());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, "demo@workout-app.example");
        type(login, R.id.password, "wrong");
        click(login, R.id.signin);
        // The alert appears only after the login response, so the test waits for a dialog before
        // reading it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Invalid email or password", alertText());
    }

    @Test
    public void signUpWithoutNameIsRefusedBeforeAnyRequest() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.email, "bob@mail.example");
        type(signUp, R.id.password, "secret1");
        click(signUp, R.id.signup);
        assertEquals(signUp.getString(R.string.firstname_empty), alertText());
        // No PIN was logged for the address, so no sign-up reached the server.
        assertEquals(null, pinFor("bob@mail.example"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedPin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forgot_password);
        ForgotPasswordActivity forgot = follow(ForgotPasswordActivity.class);
        type(forgot, R.id.email, "demo@workout-app.example");
        click(forgot, R.id.button);
        // Both waits are needed: the PIN must be logged and its field visible before typing.
        waitUntil(() -> pinFor("demo@workout-app.example") != null);
        waitUntil(() -> forgot.findViewById(R.id.otp).getVisibility() == View.VISIBLE);
        type(forgot, R.id.otp, pinFor("demo@workout-app.example"));
        click(forgot, R.id.button);

        ResetPasswordActivity reset = follow(ResetPasswordActivity.class);
        type(reset, R.id.new_password, "brandnew1");
        type(reset, R.id.confirm_password, "brandnew1");
        click(reset, R.id.reset_password);

        // Signing in with the new password reaching the dashboard shows the reset took effect.
        LoginActivity again = follow(LoginActivity.class);
        type(again, R.id.email, "demo@workout-app.example");
        type(again, R.id.password, "brandnew1");
        click(again, R.id.signin);
        follow(DashboardActivity.class);
    }

    @Test
    public void logoutFromSettingsEndsTheSessionAndReturnsToOnboarding() {
        StartApp.signIn("demo@workout-app.example", "demo123");
        String token = Power20Application.Companion.getPrefs().getAccessToken();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.logout);
        // The logout asks for confirmation, so the dialog's positive button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_positive).performClick();
        follow(OnboardingActivity.class);
        assertFalse(Power20Application.Companion.getPrefs().isLoggedIn());
        // Checks both sides: the prefs are logged out and the server logged a successful logout
        // call.
        assertTrue(backend.log().contains("POST /api/Users/logout -> 200"));
    }

    @Test
    public void sessionTheServerNoLongerKnowsEndsOnOnboarding() {
        StartApp.signIn("demo@workout-app.example", "demo123");
        // Signed out elsewhere: the server forgets the stored token.
        NetworkClient.Companion.getNetworkClient(RuntimeEnvironment.getApplication()).logout().blockingFirst();
        // A request with the forgotten token fails as the server's 401, not as a broken call.
        try {
            // blockingFirst rethrows the call's error, so the HttpException reaches the catch
            // below.
            NetworkClient.Companion.getNetworkClient(RuntimeEnvironment.getApplication()).checkSubscription().blockingFirst();
            // An AssertionError is not an HttpException, so it escapes the catch and fails the
            // test.
            throw new AssertionError("no error");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
        // Opening the dashboard with the dead token must lead back to onboarding.
        Robolectric.buildActivity(DashboardActivity.class).setup();
        follow(OnboardingActivity.class);
        assertFalse(Power20Application.Companion.getPrefs().isLoggedIn());
        // The stored user is emptied along with the login state.
        assertEquals("", Power20Application.Companion.getPrefs().getUser());
    }
}
