// Stand-in for Fabric's kit loader (no registry serves it): it starts no kit; crash and event
// reports are not sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static class Kit {
    }

    public static void with(Context context, Kit... given) {
    }
}
