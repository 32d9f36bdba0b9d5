// Stand-in for the Facebook SDK's CallbackManager (a sign-in and sharing service that can't be had
// here): a token that ShareDialog.registerCallback takes. The stand-in ShareDialog reports its result
// when shown and starts no activity, so no activity result is its own.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
