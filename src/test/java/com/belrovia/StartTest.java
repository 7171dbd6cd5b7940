package com.belrovia;

import static org.junit.Assert.assertEquals;

import org.robolectric.RobolectricTestRunner;

import com.belrovia.ui.onboarding.OnboardingActivity;
import com.belrovia.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void newUserLandsOnOnboarding() {
        Robolectric.buildActivity(BeginnerWorkoutActivity.class).setup();
        follow(SplashActivity.class);
        OnboardingActivity onboarding = follow(OnboardingActivity.class);
        assertEquals("Beginner Workout", ApplicationRelatedConstants.Companion.getAPPNAME());
    }
}
