// Stand-in for the Answers analytics kit (no registry serves it): logged events are kept in
// memory only, nothing is sent.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public class Answers extends Fabric.Kit {
    private static final Answers INSTANCE = new Answers();
    public final List<String> events = new ArrayList<>();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        events.add(event.name);
    }
}
