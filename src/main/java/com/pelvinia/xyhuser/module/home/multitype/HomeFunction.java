/*
 * Holds the shortcut list for one grid. The outer object starts with a null list and gets its
 * items through setFunctionItems, while each FunctionItem cannot change once it is constructed.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.support.annotation.DrawableRes;

import java.util.List;

/**
 * The home grid of function shortcuts.
 */
public class HomeFunction {

    private List<FunctionItem> functionItems;

    public HomeFunction() {
    }

    public List<FunctionItem> getFunctionItems() {
        return functionItems;
    }

    public void setFunctionItems(List<FunctionItem> functionItems) {
        this.functionItems = functionItems;
    }

    /**
     * One shortcut: id selects the action, icon is a drawable resource.
     */
    public static class FunctionItem {

        private int id;

        @DrawableRes
        private int icon;

        private String name;

        /**
         * The arguments come in the order id, icon, name. id and icon are both ints, so swapping
         * them still compiles.
         */
        public FunctionItem(int id, @DrawableRes int icon, String name) {
            this.id = id;
            this.icon = icon;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        @DrawableRes
        public int getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }
    }
}
