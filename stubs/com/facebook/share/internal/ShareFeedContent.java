/*
 * Stand-in for the Facebook SDK's ShareFeedContent and its Builder, written from the app's calls:
 * the link name, caption, description and picture of a feed post.
 */
package com.facebook.share.internal;

/**
 * The Builder collects a feed post's link name, caption, description and picture, and build copies
 * them into a ShareFeedContent that exposes them only through toString, where any value left unset
 * prints as null.
 */
public class ShareFeedContent {

    private final String linkName;
    private final String linkCaption;
    private final String linkDescription;
    private final String picture;

    private ShareFeedContent(Builder builder) {
        linkName = builder.linkName;
        linkCaption = builder.linkCaption;
        linkDescription = builder.linkDescription;
        picture = builder.picture;
    }

    @Override
    public String toString() {
        return "name: " + linkName + ", caption: " + linkCaption + ", description: "
                + linkDescription + ", picture: " + picture;
    }

    public static class Builder {
        private String linkName;
        private String linkCaption;
        private String linkDescription;
        private String picture;

        public Builder setLinkName(String linkName) {
            this.linkName = linkName;
            return this;
        }

        public Builder setLinkCaption(String linkCaption) {
            this.linkCaption = linkCaption;
            return this;
        }

        public Builder setLinkDescription(String linkDescription) {
            this.linkDescription = linkDescription;
            return this;
        }

        public Builder setPicture(String picture) {
            this.picture = picture;
            return this;
        }

        public ShareFeedContent build() {
            return new ShareFeedContent(this);
        }
    }
}
