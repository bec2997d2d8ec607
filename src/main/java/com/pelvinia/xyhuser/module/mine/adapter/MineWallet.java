package com.pelvinia.xyhuser.module.mine.adapter;

/**
 * Holder of the wallet list's row type MineWalletItem.
 */
public class MineWallet {

    /**
     * A wallet list entry: itemType 1 is a record row (name, date, money, tip = record time),
     * 2 a month head (date and money summary; the selected tab type is not kept).
     */
    public static class MineWalletItem {

        private int itemType;

        private String name;

        private String date;

        private String money;

        private String tip;

        public MineWalletItem(int itemType, String name, String date, String money) {
            this.itemType = itemType;
            this.name = name;
            this.date = date;
            this.money = money;
        }

        public MineWalletItem(int itemType, String date, String money, int type) {
            this.itemType = itemType;
            this.date = date;
            this.money = money;
        }

        public int getItemType() {
            return itemType;
        }

        public String getName() {
            return name;
        }

        public String getDate() {
            return date;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }
}
