// Stand-in for Crashlytics' crash reporting kit (no registry serves it): a kit Fabric accepts.
package com.crashlytics.android;

import io.fabric.sdk.android.Fabric;

public class Crashlytics extends Fabric.Kit {
}
