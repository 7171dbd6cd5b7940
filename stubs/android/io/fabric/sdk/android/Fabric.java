// Stand-in for Fabric's kit loader (no registry serves it): it keeps the kits it is given and
// starts nothing; crash and event reports are not sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static List<Kit> kits;

    public static class Kit {
    }

    public static void with(Context context, Kit... given) {
        kits = Arrays.asList(given);
    }
}
