// Stand-in for host "photo picking" (PictureSelector 2.x, com.luck.picture.lib): the settings builder of a pick.
// Each setting is recorded as an extra of the intent that forResult starts PictureSelectorActivity with.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

public class PictureSelectionModel {

    private final Activity mActivity;
    private final Intent mIntent;

    PictureSelectionModel(Activity activity, int mimeType, boolean camera) {
        mActivity = activity;
        mIntent = new Intent(activity, PictureSelectorActivity.class);
        mIntent.putExtra("chooseMode", mimeType);
        mIntent.putExtra("camera", camera);
    }

    /**
     * Settings passed through put are stored as String.valueOf text, so true becomes "true", 4
     * becomes "4" and a null path becomes "null". The library instead keeps every setting, typed,
     * in a shared PictureSelectionConfig rather than in intent extras.
     */
    private PictureSelectionModel put(String key, Object value) {
        mIntent.putExtra(key, String.valueOf(value));
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        mIntent.putExtra("maxSelectNum", maxSelectNum);
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        mIntent.putExtra("minSelectNum", minSelectNum);
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        mIntent.putExtra("selectionMode", selectionMode);
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        mIntent.putExtra("enableCrop", enableCrop);
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        mIntent.putExtra("compress", compress);
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return put("imageSpanCount", imageSpanCount);
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return put("previewImage", enable);
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return put("previewVideo", enable);
    }

    public PictureSelectionModel enablePreviewAudio(boolean enable) {
        return put("enablePreviewAudio", enable);
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return put("isCamera", isCamera);
    }

    public PictureSelectionModel imageFormat(String suffixType) {
        return put("imageFormat", suffixType);
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return put("isZoomAnim", zoomAnim);
    }

    public PictureSelectionModel sizeMultiplier(float sizeMultiplier) {
        return put("sizeMultiplier", sizeMultiplier);
    }

    public PictureSelectionModel setOutputCameraPath(String outputCameraPath) {
        return put("outputCameraPath", outputCameraPath);
    }

    public PictureSelectionModel compressSavePath(String path) {
        return put("compressSavePath", path);
    }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        return put("aspectRatio", aspectRatioX + ":" + aspectRatioY);
    }

    public PictureSelectionModel cropCompressQuality(int quality) {
        return put("cropCompressQuality", quality);
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) {
        return put("freeStyleCropEnabled", enable);
    }

    public PictureSelectionModel circleDimmedLayer(boolean enable) {
        return put("circleDimmedLayer", enable);
    }

    public PictureSelectionModel showCropFrame(boolean enable) {
        return put("showCropFrame", enable);
    }

    public PictureSelectionModel showCropGrid(boolean enable) {
        return put("showCropGrid", enable);
    }

    public PictureSelectionModel hideBottomControls(boolean hide) {
        return put("hideBottomControls", hide);
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return put("glideOverride", width + "x" + height);
    }

    public PictureSelectionModel isGif(boolean isGif) {
        return put("isGif", isGif);
    }

    public PictureSelectionModel openClickSound(boolean openClickSound) {
        return put("openClickSound", openClickSound);
    }

    public PictureSelectionModel previewEggs(boolean previewEggs) {
        return put("previewEggs", previewEggs);
    }

    public PictureSelectionModel minimumCompressSize(int size) {
        return put("minimumCompressSize", size);
    }

    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        return put("synOrAsy", synOrAsy);
    }

    /** Opens the picker; its answer arrives in the activity's onActivityResult under requestCode. */
    public void forResult(int requestCode) {
        mActivity.startActivityForResult(mIntent, requestCode);
    }
}
