package com.pelvinia.xyhuser.module.home.multitype;

/**
 * An image url of a store's photo row.
 */
public class StoreImage {

    private String url;

    public StoreImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
