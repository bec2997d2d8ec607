/*
 * Data for one category tile: an id, a background, a title, an optional centered caption and the
 * SpcBean that goes with the category. HomeCategoryImageViewBinder draws it and, on tap, passes
 * the title, id and SpcBean to the commodity list screen.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.support.annotation.Nullable;

import com.pelvinia.xyhuser.entity.HomeDataVo;

public class HomeCategoryImage {
    public HomeCategoryImage() {
    }

    public HomeCategoryImage(long id, Object bg, CharSequence title, @Nullable String centerTitle,String actionName) {
        mId = id;
        mBg = bg;
        mCenterTitle = centerTitle;
        mTitle = title;
        mActionName = actionName;
    }

    private long mId;

    private HomeDataVo.SpcBean mSpcBean;

    /**
     * Passed as is to ImageLoader.load, so it holds whatever that loader accepts.
     */
    private Object mBg;

    /**
     * When this is null or empty, the binder hides the center caption.
     */
    private String mCenterTitle;

    private CharSequence mTitle;
    private String mActionName;


    private int mType;

    public HomeDataVo.SpcBean getSpcBean() {
        return mSpcBean;
    }

    public void setSpcBean(HomeDataVo.SpcBean spcBean) {
        mSpcBean = spcBean;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public Object getBg() {
        return mBg;
    }

    public void setBg(Object bg) {
        mBg = bg;
    }

    @Nullable
    public String getCenterTitle() {
        return mCenterTitle;
    }

    public void setCenterTitle(@Nullable String centerTitle) {
        mCenterTitle = centerTitle;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public String getActionName() {
        return mActionName;
    }

    public void setActionName(String actionName) {
        mActionName = actionName;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}
