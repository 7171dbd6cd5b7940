// Stand-in for the Answers analytics kit (no registry serves it): logged events are dropped,
// nothing is sent.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Fabric;

public class Answers extends Fabric.Kit {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
    }
}
