/*
 * Base screen that lets subclasses get images from the camera or the gallery through
 * PictureSelector and receive the result in onPictureCropFinish. showPhotoChoiceDialog offers both
 * sources. album, camera and initLisb each launch a picker with PictureConfig.CHOOSE_REQUEST.
 * onActivityResult turns a successful result for that request code into a LocalMedia list and
 * passes it to the hook. isCaiJian and isYaSuo switch cropping and compression for album and
 * camera, and mMin and mMax bound the gallery selection count. Subclasses set these fields before
 * triggering a pick.
 */
package com.pelvinia.xyhuser.base;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelvinia.xyhuser.dialog.BottomSheetListDialog;
import com.pelvinia.xyhuser.util.FileUtils;

import java.util.List;

public class PhotoBaseActivity extends ToolbarActivity {

    public static final int KITKAT_ABOVE = 1;

    private PopupWindow popupWindow;
    private View popupLayout;


    /**
     * 请求裁剪相册中的图片
     */
    private static final int PHOTO_REQUEST_CUT_ALBUM = 99;

    /**
     * 请求裁剪相机拍摄的图片
     */
    private static final int PHOTO_REQUEST_CUT_CAMERA = 100;

    /**
     * 请求裁剪图片
     */
    private static final int CROP_PICTURE = 101;

    /**
     * 昵称编辑返回
     */
    public static final int EDIT_NICKNAME = 202;

    /**
     * 签名编辑返回
     */
    public static final int EDIT_SING = 203;


    /**
     * isCaiJian feeds enableCrop and isYaSuo feeds compress in album and camera. initLisb ignores
     * both and always compresses. Both default to true.
     */
    public boolean isCaiJian = true;
    public boolean isYaSuo = true;

    /**
     * A bottom sheet with two entries: the first calls camera and the second calls album.
     */
    protected void showPhotoChoiceDialog() {
        BottomSheetListDialog dialog = new BottomSheetListDialog(this);
        dialog.addItem("拍照", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        camera();
                    }
                });
        dialog.addItem("从相册中选取", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        album();
                    }
                });
        dialog.show();
    }


    /**
     * Passed as the minimum and maximum selection counts by album and initLisb. camera takes a
     * single capture and does not use them. Both default to 1, which allows exactly one pick.
     */
    protected int mMin = 1, mMax = 1;


    /**
     * Opens an image-only gallery with no in-grid camera button. Cropping, when enabled, is locked
     * to a 1:1 square, and the crop output uses compression quality 30. Files smaller than the 100
     * set by minimumCompressSize are not compressed, and compression is synchronous. Camera output
     * and compressed files both go under the "/xyhuser/imgs" path resolved by FileUtils.getSDPath.
     */
    protected void album() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(mMax)
                .minSelectNum(mMin)
                .isCamera(false)
                .imageFormat(PictureMimeType.PNG)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .setOutputCameraPath(FileUtils.getSDPath("/xyhuser/imgs"))
                .enableCrop(isCaiJian)
                .withAspectRatio(1, 1)
                .compress(isYaSuo)
                .glideOverride(105, 105)
                .hideBottomControls(true)
                .isGif(false)
                .compressSavePath(FileUtils.getSDPath("/xyhuser/imgs"))
                .previewEggs(true)
                .cropCompressQuality(30)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Goes straight to the camera and saves PNGs under the same "/xyhuser/imgs" path as album.
     * Cropping is square and uses a quality of 90, higher than album's 30.
     */
    protected void camera() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .compress(isYaSuo)
                .enableCrop(isCaiJian)
                .withAspectRatio(1, 1)
                .cropCompressQuality(90)
                .setOutputCameraPath(FileUtils.getSDPath("/xyhuser/imgs"))//自定义拍照保存路径
                .compressSavePath(FileUtils.getSDPath("/xyhuser/imgs"))
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀,默认jpeg
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    /**
     * Empty by default; subclasses override it to use the picked files. onActivityResult calls it
     * only for CHOOSE_REQUEST with RESULT_OK, so cancelled picks never reach it.
     */
    public void onPictureCropFinish(List<LocalMedia> localMediaList) {

    }

    /**
     * Like album(), paths are passed through FileUtils.getSDPath, but under a different directory.
     * Compression is always on and single selection mode is set.
     */
    public void initLisb() {

        // Unlike album, it sets no aspect ratio and never passes isCaiJian, so the crop frame can
        // be dragged freely. It also shows a 4-column grid, turns on click sounds and uses crop
        // quality 90.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(mMax)
                .minSelectNum(mMin)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true)// 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath(FileUtils.getSDPath("/xyhuser/img"))// 自定义拍照保存路径
                .compress(true)// 是否压缩
                .glideOverride(105, 105)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif图片
                .compressSavePath(FileUtils.getSDPath("/xyhuser/img"))//压缩图片保存地址
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(true)// 是否开启点击声音
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .cropCompressQuality(90)// 裁剪压缩质量 int
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .forResult(PictureConfig.CHOOSE_REQUEST); //结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first so the base class still sees every result. Only CHOOSE_REQUEST is
        // handled here, so other request codes such as EDIT_NICKNAME do nothing in this method.
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> mSelectListPhoto = PictureSelector.obtainMultipleResult(data);
                    onPictureCropFinish(mSelectListPhoto);
                }
                break;
        }
    }

}
