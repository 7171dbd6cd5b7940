// Stand-in for the Answers custom event (no registry serves it).
package com.crashlytics.android.answers;

public class CustomEvent {
    public CustomEvent(String name) {
    }
}
