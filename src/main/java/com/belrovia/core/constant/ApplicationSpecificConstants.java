package com.belrovia.core.constant;

public final class ApplicationSpecificConstants {
    /** Debug build of the workout engine: parse errors are also shown as alerts. */
    public static final boolean ARSHADS_VERSION = false;

    private ApplicationSpecificConstants() {
    }
}
