// Stand-in for Fabric's com.crashlytics.android.Crashlytics kit: crash reporting is left to the
// platform; the kit only has to be passed to Fabric.with.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
