// Stand-in for host "photo picking" (PictureSelector 2.x, com.luck.picture.lib): there is no gallery or camera
// here. create(activity).openGallery/openCamera(...)...forResult(code) starts PictureSelectorActivity for that
// result with the chosen settings as extras; the picked media come back as the activity result (an ArrayList of
// LocalMedia under PictureConfig.EXTRA_RESULT_SELECTION), which a test supplies as the host would, and
// obtainMultipleResult reads them from it.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Picks from the gallery; mimeType from PictureMimeType (ofImage()). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mActivity, mimeType, false);
    }

    /** Takes a picture with the camera; mimeType from PictureMimeType (ofImage()). */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(mActivity, mimeType, true);
    }

    /** The media picked, read from the picker's result intent; empty when there are none. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = null;
        if (data != null) {
            result = (List<LocalMedia>) data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        }
        return result == null ? new ArrayList<LocalMedia>() : result;
    }
}
