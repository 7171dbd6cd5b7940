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

import com.belrovia.backend.BackendStandIn;
import com.belrovia.ui.onboarding.OnboardingActivity;
import com.belrovia.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void newUserLandsOnOnboarding() {
        Robolectric.buildActivity(BeginnerWorkoutActivity.class).setup();
        follow(SplashActivity.class);
        follow(OnboardingActivity.class);
        assertEquals("Beginner Workout", ApplicationRelatedConstants.Companion.getAPPNAME());
    }

    @Test
    public void forcedNewerVersionHoldsTheSplashUntilUpdated() throws Exception {
        File data = Files.createTempDirectory("backend").toFile();
        for (File file : new File("stubs/backend/data").listFiles()) {
            if (file.isFile()) {
                Files.copy(file.toPath(), new File(data, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Files.write(new File(data, "app-version.json").toPath(), ("{\"id\":\"1\",\"android_version\":\"2.1\","
                + "\"is_android_force_update\":true,\"ios_version\":\"2.0\",\"is_ios_force_update\":false}").getBytes());
        BackendStandIn newer = new BackendStandIn(data, 0);
        newer.start();
        System.setProperty("server.url", newer.url());
        try {
            Robolectric.buildActivity(BeginnerWorkoutActivity.class).setup();
            follow(SplashActivity.class);
            waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertNull(nextStarted());

            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent store = nextStarted();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertTrue(store.getData().toString().endsWith("id=com.belrovia"));
        } finally {
            newer.stop();
            System.setProperty("server.url", backend.url());
        }
    }
}
