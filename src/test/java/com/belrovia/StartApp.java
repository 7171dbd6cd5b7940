/*
 * Starts the app from its launcher activity as a new user, a signed-in user or an admin, as
 * -Dstart.as chooses, and prints every activity it goes on to start. A signed-in start first calls
 * the backend's login and stores the answer in Preferences. Each started intent's class is then
 * loaded by name and built with that intent, so the run follows the app's own navigation. The loop
 * ends when no further activity starts before waitUntil times out.
 */
package com.belrovia;

import android.content.Intent;

import com.belrovia.network.NetworkClient;
import com.belrovia.network.request.UserRequest;
import com.belrovia.network.response.user.UserResponse;
import com.belrovia.preference.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (scripts/start.sh): the launcher activity as a user starts it, for a new user
 * (-Dstart.as=new), a user who signed in before (user) or an admin who did (admin); prints the
 * screen it reached. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

    @Test
    public void start() {
        // "new" skips sign-in. "admin" signs in as the admin account, and every other value, such
        // as "user", signs in as the demo account.
        String as = System.getProperty("start.as", "new");
        if (!as.equals("new")) {
            signIn(as.equals("admin") ? "admin@workout-app.example" : "demo@workout-app.example",
                    as.equals("admin") ? "admin123" : "demo123");
        }
        Robolectric.buildActivity(BeginnerWorkoutActivity.class).setup();
        // Stays null when the launcher starts nothing, in which case "Reached: null" is printed.
        String screen = null;
        // The first intent is read without waiting, since setup() may already have started one;
        // each later intent is waited for.
        for (Intent next = nextStarted(); next != null; next = waitForNext()) {
            screen = next.getComponent().getClassName();
            System.out.println("started " + screen);
            // Building with the intent hands its extras to the new activity, as a real start
            // would.
            Robolectric.buildActivity(loadClass(screen), next).setup();
        }
        System.out.println("Reached: " + screen);
    }

    /** Stores a sign-in as the sign-in screen does. */
    static void signIn(String email, String password) {
        // blockingFirst() waits for the login answer; an error from the call is thrown here.
        UserResponse response = NetworkClient.Companion.getNetworkClient(RuntimeEnvironment.getApplication())
                .login(new UserRequest(email, password)).blockingFirst();
        Preferences prefs = Power20Application.Companion.getPrefs();
        prefs.setAccessToken(response.getAccessToken().getId());
        prefs.setUser(response.getUser());
        prefs.setUserId(response.getUser().getId());
        // Only the first of the user's mobile applications is stored, so the list must not be
        // empty.
        prefs.setApplicationId(response.getUser().getUserMobileApplications().get(0).getMobile_application_id());
        // Only a user_type of exactly "ADMIN" marks an admin.
        prefs.setAdminUser(response.getUser().getUser_type().equals("ADMIN"));
        prefs.setLoggedIn(true);
    }

    /**
     * Turns waitUntil's timeout, an AssertionError, into null, which ends the loop in start().
     */
    private static Intent waitForNext() {
        // A lambda cannot assign a local variable, so a one-element array carries out the intent
        // that the poll found.
        Intent[] next = new Intent[1];
        try {
            waitUntil(() -> (next[0] = nextStarted()) != null);
        } catch (AssertionError timedOut) {
            return null;
        }
        return next[0];
    }

    @SuppressWarnings("unchecked")
    private static Class<android.app.Activity> loadClass(String name) {
        try {
            return (Class<android.app.Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
