// Stand-in for host "photo picking" (PictureSelector 2.x, com.luck.picture.lib): one picked picture, as the
// picker hands it back (the app reads its compressed-copy path).
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private String compressPath;

    public String getCompressPath() {
        return compressPath;
    }
}
