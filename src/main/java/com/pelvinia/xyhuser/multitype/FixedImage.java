/*
 * Wraps an untyped image source that FixImageViewBinder passes unchanged to ImageLoader.
 */
package com.pelvinia.xyhuser.multitype;

public class FixedImage {
    private Object img;

    public FixedImage(Object img) {
        this.img = img;
    }

    public Object getImg() {
        return img;
    }

    public void setImg(Object img) {
        this.img = img;
    }
}
