/*
 * Mutable holder for one store card's id, cover, name, rating and text fields. The no-argument
 * constructor leaves the strings null and the numbers zero, while the full constructor sets every
 * field in one call; each field also has its own getter and setter. Favorable rate, monthly sales
 * and info are kept as ready-made strings, so callers format them before storing.
 */
package com.pelvinia.xyhuser.module.home.multitype;

public class HomeStoresItem {
    private long mId;

    private String mCover;

    private String mName;

    /**
     * Float rather than an integer, so fractional ratings are kept.
     */
    private float mRating;

    private String mFavorableRate;

    private String mMonthSales;

    private String mInfo;

    public HomeStoresItem() {}

    public HomeStoresItem(long id, String cover, String name, float rating, String favorableRate,
      String monthSales, String info) {
        mId = id;
        mCover = cover;
        mName = name;
        mRating = rating;
        mFavorableRate = favorableRate;
        mMonthSales = monthSales;
        mInfo = info;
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

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        mRating = rating;
    }

    public String getFavorableRate() {
        return mFavorableRate;
    }

    public void setFavorableRate(String favorableRate) {
        mFavorableRate = favorableRate;
    }

    public String getMonthSales() {
        return mMonthSales;
    }

    public void setMonthSales(String monthSales) {
        mMonthSales = monthSales;
    }

    public String getInfo() {
        return mInfo;
    }

    public void setInfo(String info) {
        mInfo = info;
    }
}
