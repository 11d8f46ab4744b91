// Stand-in for the publisher's SDK (served by no registry): what a share posts.
package com.junhai.sdk.social;

public class FacebookShareParams {

    private String contentUrl;

    public static FacebookShareParams create() {
        return new FacebookShareParams();
    }

    public FacebookShareParams setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
        return this;
    }

    @Override
    public String toString() {
        return "contentUrl=" + contentUrl;
    }
}
