// Stand-in for the Facebook SDK's ShareDialog (a sign-in and sharing service that can't be had
// here): show() logs the content under the tag ShareDialog, one field a line, and reports success
// to the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        Log.i("ShareDialog", "title: " + content.getContentTitle());
        Log.i("ShareDialog", "description: " + content.getContentDescription());
        Log.i("ShareDialog", "link: " + content.getContentUrl());
        Log.i("ShareDialog", "image: " + content.getImageUrl());
        if (callback != null)
            callback.onSuccess(new Sharer.Result());
    }
}
