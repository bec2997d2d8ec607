package com.pelvinia.xyhuser.module.home.multitype;

/**
 * An image url of a store's photo row (its own type, so the photo row registers its own binder).
 */
public class StoreImage extends SquareImage {

    public StoreImage(String url) {
        super(url);
    }
}
