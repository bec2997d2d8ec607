/*
 * Defers a fragment's data loading until its view exists and it is visible to the user, then calls
 * onLazyLoad at most once per instance.
 */
package com.pelvinia.xyhuser.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class LazyLoadFragment extends BaseFragment {

    private boolean mIsViewCreated = false;

    private boolean mIsLoaded = false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mIsViewCreated = true;
        // Covers a fragment that is already visible when its view is created; setUserVisibleHint
        // covers one that becomes visible later.
        if (getUserVisibleHint() && !mIsLoaded) {
            onLazyLoad();
            mIsLoaded = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mIsViewCreated && isVisibleToUser && !mIsLoaded) {
            onLazyLoad();
            mIsLoaded = true;
        }
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    /**
     * 加载所有数据
     */
    protected abstract void onLazyLoad();

}
