/*
 * Holds one flash-sale block of the home list: a product list and its Countdown. Both are filled
 * through the setters after construction and stay null until then.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import com.pelvinia.xyhuser.entity.CommodityVo;

import java.util.List;

/**
 * The flash-sale (秒杀) block of the home list: its products and countdown.
 */
public class SecondKill {

    /**
     * The setter keeps the caller's list reference as given, so later changes to that list show
     * through this getter.
     */
    private List<CommodityVo> commodityVos;

    private Countdown countdown;

    public SecondKill() {
    }

    public List<CommodityVo> getCommodityVos() {
        return commodityVos;
    }

    public void setCommodityVos(List<CommodityVo> commodityVos) {
        this.commodityVos = commodityVos;
    }

    public Countdown getCountdown() {
        return countdown;
    }

    public void setCountdown(Countdown countdown) {
        this.countdown = countdown;
    }
}
