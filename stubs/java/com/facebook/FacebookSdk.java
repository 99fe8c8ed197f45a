// Plain stand-in for the sign-in service SDK class com.facebook.FacebookSdk: nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    /**
     * Empty, unlike the SDK, which sets itself up here.
     */
    public static void sdkInitialize(Context applicationContext) {
    }
}
