package com.belrovia;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.belrovia.beginners.free";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "beginnerWorkout";
    public static final String WORKOUT_TYPE = "beginnerWorkout";
    public static final int VERSION_CODE = 17;
    public static final String VERSION_NAME = "2.0";
}
