package com.pelvinia.xyhuser.module.home.multitype;

/**
 * An image url shown as a square cell (comment pictures).
 */
public class SquareImage {

    private String url;

    public SquareImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
