/*
 * Starts the app at its launcher activity and checks what the splash screen does. A new user goes
 * from the splash screen to onboarding. With withBackendData serving an app-version record, a
 * forced update to a newer Android version shows a dialog and keeps the splash from moving on, and
 * the dialog's button opens a store page. A forced update to an older version lets the start go
 * on.
 */
package com.belrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.belrovia.ui.onboarding.OnboardingActivity;
import com.belrovia.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void newUserLandsOnOnboarding() {
        Robolectric.buildActivity(BeginnerWorkoutActivity.class).setup();
        follow(SplashActivity.class);
        follow(OnboardingActivity.class);
    }

    /** The stand-in's app-version record, with an update to that Android version forced. */
    private static String forcedAndroidVersion(String version) {
        // The version is inserted unescaped, so it must hold no quote. Only the Android update is
        // forced; the iOS entry stays unforced.
        return "{\"id\":\"1\",\"android_version\":\"" + version + "\","
                + "\"is_android_force_update\":true,\"ios_version\":\"2.0\",\"is_ios_force_update\":false}";
    }

    @Test
    public void forcedNewerVersionHoldsTheSplashUntilUpdated() throws Exception {
        withBackendData("app-version.json", forcedAndroidVersion("2.1"), () -> {
            Robolectric.buildActivity(BeginnerWorkoutActivity.class).setup();
            follow(SplashActivity.class);
            // The dialog only appears once the version record has been answered, so the test waits
            // for it.
            waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Nothing started while the dialog shows: the splash is holding the app back.
            assertNull(nextStarted());

            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work the click posted to the main looper, so the store intent is recorded
            // before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent store = nextStarted();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The store link must end with the app's package id.
            assertTrue(store.getData().toString().endsWith("id=com.belrovia"));
        });
    }

    @Test
    public void forcedOlderVersionWithMorePartsLetsTheAppStart() throws Exception {
        // The installed 2.0 is newer than 1.9.9.
        withBackendData("app-version.json", forcedAndroidVersion("1.9.9"), () -> {
            Robolectric.buildActivity(BeginnerWorkoutActivity.class).setup();
            follow(SplashActivity.class);
            // Reaching onboarding shows that the forced record did not hold the splash.
            follow(OnboardingActivity.class);
        });
    }
}
