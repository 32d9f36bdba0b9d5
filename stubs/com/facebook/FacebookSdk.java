// Stand-in for the Facebook SDK (a sign-in and sharing service that can't be had here): there is
// nothing to initialise.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
