/*
 * Stand-in for host Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptor): the bitmap of a
 * marker icon.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
