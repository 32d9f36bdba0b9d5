// Stand-in for the Facebook SDK's CallbackManager (a sign-in and sharing service that can't be had
// here): a token that ShareDialog.registerCallback takes.
package com.facebook;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
