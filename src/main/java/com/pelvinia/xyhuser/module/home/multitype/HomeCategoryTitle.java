/*
 * Data for a section header row: a title, an id, a SpcBean and a more value.
 * HomeCategoryTitleViewBinder shows the more link only when more is non-null.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import com.pelvinia.xyhuser.entity.HomeDataVo;

public class HomeCategoryTitle {

    public HomeCategoryTitle() {
    }

    public HomeCategoryTitle(String title) {
        mTitle = title;
    }

    public HomeCategoryTitle(long id, String title, Object more) {
        mId = id;
        mTitle = title;
        mMore = more;
    }

    private long mId;

    private HomeDataVo.SpcBean mSpcBean;

    private String mTitle;

    /**
     * Compared by the binder against NetStore.class and CommodityVo.class; any other non-null
     * value shows the link but makes it do nothing.
     */
    private Object mMore;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Object getMore() {
        return mMore;
    }

    public void setMore(Object more) {
        mMore = more;
    }

    public HomeDataVo.SpcBean getSpcBean() {
        return mSpcBean;
    }

    public void setSpcBean(HomeDataVo.SpcBean spcBean) {
        mSpcBean = spcBean;
    }
}
