/*
 * Keeps an ordered list of fragments and shows one at a time in a container, adding each on first
 * use and afterwards only toggling show and hide, so hidden fragments stay in the FragmentManager.
 * The index of the visible fragment is the only switching state. Tags built from list indexes let
 * restoreInstanceState put the fragments the manager recreated back into their slots. That works
 * only when the same number of fragments has been added, in the same order, before restoring.
 */
package com.pelvinia.xyhuser.util;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 通过控制Fragment的show、hide的方式来展示，避免Fragment的重复创建、销毁
 */
public class FragmentSwitcher {
    private static final String TAG_PREFIX = "FragmentSwitcher-";

    private FragmentManager mFragmentManager;
    private List<Fragment> mFragments;
    private int mContainerViewId;
    /**
     * 当前展示的Fragment，-1表示当前没有展示的Fragment
     */
    private int mShowingFragmentIndex = -1;

    public FragmentSwitcher(@NonNull FragmentManager fragmentManager, @IdRes int containerViewId) {
        mFragmentManager = fragmentManager;
        mContainerViewId = containerViewId;
        mFragments = new ArrayList<>();
    }

    public FragmentSwitcher(@NonNull FragmentManager fragmentManager, @IdRes int containerViewId, int initialCapacity) {
        mFragmentManager = fragmentManager;
        mContainerViewId = containerViewId;
        mFragments = new ArrayList<>(initialCapacity);
    }

    public void addFragment(@NonNull Fragment fragment) {
        Objects.requireNonNull(fragment);
        // Uses equals, so the same instance cannot sit in two slots and make indexOf ambiguous.
        if (mFragments.contains(fragment)) {
            throw new IllegalArgumentException("fragment already added: " + fragment);
        }

        mFragments.add(fragment);
    }


    public void addFragments(@NonNull Fragment... fragments) {
        for (Fragment fragment : fragments) {
            addFragment(fragment);
        }
    }

    /**
     * 检查该Fragment是否已经添加
     */
    public boolean contains(Fragment fragment) {
        return mFragments.contains(fragment);
    }

    /**
     * 返回当前已添加的所有Fragment
     */
    public List<Fragment> getFragments() {
        // This is the live list, so changing it shifts the indexes that tags and the showing index
        // refer to.
        return mFragments;
    }

    public void showFragment(@IntRange(from = 0) int index) {
        showFragment(index, FragmentTransaction.TRANSIT_UNSET);
    }

    public void showFragment(@IntRange(from = 0) int index, int transit) {
        // Asking again for the fragment already showing commits no transaction.
        if (index == mShowingFragmentIndex) return;

        // An index outside the list throws here, before any transaction is started.
        Fragment fragment = mFragments.get(index);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // A fragment without a tag has not been added yet, so it is added with a tag such as
        // FragmentSwitcher-2; any tagged fragment is taken as already in the manager and only
        // shown.
        if (fragment.getTag() == null) {
            transaction.add(mContainerViewId, fragment, makeTag(index));
        } else {
            transaction.show(fragment);
        }

        if (mShowingFragmentIndex != -1) {
            transaction.hide(mFragments.get(mShowingFragmentIndex));
        }
        transaction.setTransition(transit);
        // commit runs later on the main thread, but the index is updated right away, so getters
        // report the new fragment at once.
        transaction.commit();

        mShowingFragmentIndex = index;
    }

    public void showFragment(@NonNull Fragment fragment) {
        showFragment(fragment, FragmentTransaction.TRANSIT_UNSET);
    }

    public void showFragment(@NonNull Fragment fragment, int transit) {
        Objects.requireNonNull(fragment);
        int index = mFragments.indexOf(fragment);
        if (index == -1) {
            throw new IllegalArgumentException("fragment not added: " + fragment);
        }
        showFragment(index, transit);
    }

    /**
     * 隐藏当前展示的Fragment，如果之前没有展示的Fragment则不进行任何操作
     */
    public void hideShowingFragment() {
        if (mShowingFragmentIndex == -1) return;

        Fragment fragment = mFragments.get(mShowingFragmentIndex);
        mFragmentManager.beginTransaction()
                .hide(fragment)
                .commit();
        mShowingFragmentIndex = -1;
    }

    /**
     * 返回当前显示Fragment的序号，如果当前没有展示Fragment则返回-1
     */
    public int getShowingFragmentIndex() {
        return mShowingFragmentIndex;
    }

    @Nullable
    public Fragment getShowingFragment() {
        if (mShowingFragmentIndex == -1) {
            return null;
        }
        return mFragments.get(mShowingFragmentIndex);
    }

    private static String makeTag(int index) {
        return TAG_PREFIX + index;
    }

    public void saveInstanceState(@NonNull Bundle outState) {
        outState.putInt("showingFragmentIndex", mShowingFragmentIndex);
    }

    public void restoreInstanceState(@NonNull Bundle savedInstanceState) {
        for (Fragment fragment : mFragmentManager.getFragments()) {
            String tag = fragment.getTag();
            // For example, the tag "FragmentSwitcher-3" gives 3, and the recreated fragment
            // replaces slot 3; set throws unless at least four fragments were added first.
            if (tag != null && tag.matches(TAG_PREFIX + "\\d+")) {
                int index = Integer.parseInt(tag.replace(TAG_PREFIX, ""));
                mFragments.set(index, fragment);
            }
        }

        // getInt returns 0 when the key is missing, so a bundle not written by saveInstanceState
        // shows the first fragment.
        int showingIndex = savedInstanceState.getInt("showingFragmentIndex");
        if (showingIndex != -1) {
            showFragment(showingIndex);
        }
    }
}
