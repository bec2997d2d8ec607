/*
 * Holds the display values of one commodity card on the home screen, either filled from a
 * CommodityVo by create or passed straight to the five-argument constructor. The checked flag
 * inherited from CheckableItem is set by HomeCommodityItemViewBinder while an add-to-cart request
 * for this item runs, and the binder reads it to drive the button animation.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.CheckableItem;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.util.StringFormatUtils;

public class HomeCommodityItem extends CheckableItem {

    /**
     * Source entity, left null by the five-argument constructor; the binder dereferences it on
     * every bind and button tap, so items built that way need setCommodityVo before they are
     * shown.
     */
    private CommodityVo mCommodityVo;

    private long mId;

    private String mCover;

    /**
     * Typed as Object; create stores a drawable resource id here, boxed as an Integer.
     */
    private Object mTag;

    private String mName;

    private String mPrice;

    /**
     * Copies the id, first product image, name and formatted raw special price from the entity,
     * and tags every item made this way with R.drawable.hot; commodityVo is dereferenced at once,
     * so it must not be null.
     */
    public static HomeCommodityItem create(CommodityVo commodityVo) {
        HomeCommodityItem item = new HomeCommodityItem();
        item.setCommodityVo(commodityVo);
        item.setId(commodityVo.getId());
        item.setCover(commodityVo.getProductImgFirst());
        item.setName(commodityVo.getProductName());
        item.setPrice(StringFormatUtils.formatMoney(commodityVo.getRawSpcPrice()));
        item.setTag(R.drawable.hot);

        return item;
    }

    public HomeCommodityItem() {
    }

    public HomeCommodityItem(long id, String cover, Object tag, String name, String price) {
        this.mId = id;
        this.mCover = cover;
        this.mTag = tag;
        this.mName = name;
        this.mPrice = price;
    }

    public CommodityVo getCommodityVo() {
        return mCommodityVo;
    }

    public void setCommodityVo(CommodityVo commodityVo) {
        mCommodityVo = commodityVo;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getCover() {
        return mCover;
    }

    public void setCover(String cover) {
        mCover = cover;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }
}
