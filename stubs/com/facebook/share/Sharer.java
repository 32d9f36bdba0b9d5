// Stand-in for the Facebook SDK's Sharer (a sign-in and sharing service that can't be had here):
// the result of a share, which carries nothing.
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
