// Stand-in for the Facebook SDK's com.facebook.FacebookSdk: there is no sign-in service here, so
// sdkInitialize has nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
