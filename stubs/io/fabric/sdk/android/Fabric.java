// Stand-in for Fabric's io.fabric.sdk.android.Fabric: Fabric.with(context, kits) notes the kits
// started; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final Fabric INSTANCE = new Fabric();

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits)
            Log.d("Fabric", "kit started: " + kit.getClass().getSimpleName());
        return INSTANCE;
    }
}
