// Stand-in for the Facebook SDK's ShareLinkContent (a sign-in and sharing service that can't be
// had here): a link to share, with its title, description and image.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the SDK's class, which extends ShareContent and can be written to a Parcel, this class
 * only holds the four values its builder set.
 */
public class ShareLinkContent {

    private final String contentTitle, contentDescription;
    private final Uri contentUrl, imageUrl;

    private ShareLinkContent(Builder builder) {
        contentTitle = builder.contentTitle;
        contentDescription = builder.contentDescription;
        contentUrl = builder.contentUrl;
        imageUrl = builder.imageUrl;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public static class Builder {
        private String contentTitle, contentDescription;
        private Uri contentUrl, imageUrl;

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
