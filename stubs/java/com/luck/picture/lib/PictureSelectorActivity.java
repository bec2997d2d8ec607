// Stand-in for host "photo picking" (PictureSelector 2.x, com.luck.picture.lib): the picker screen that
// PictureSelectionModel.forResult starts. There is no gallery or camera here: a test answers the request with
// the picked media as the host would (see PictureSelector). Opened for real it shows an empty screen and answers
// RESULT_CANCELED when left.
package com.luck.picture.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class PictureSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        setResult(RESULT_CANCELED);
    }
}
