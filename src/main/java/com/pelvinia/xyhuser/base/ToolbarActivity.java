/*
 * Base activity that sets up a title bar each time a content view is set, in one of two modes
 * chosen by iOSDesign(). In the default mode it finds three TextViews (left control, title and
 * right control) in the layout and wires the left one as a back button. Otherwise it installs a
 * Toolbar as the support action bar. canBack decides whether the back affordance is added. The
 * setTitle and setTitleColor overrides also copy values into the custom title view. If the layout
 * lacks the views its mode needs, setupToolbar throws IllegalStateException.
 */
package com.pelvinia.xyhuser.base;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;

/**
 * 自定义基础的toolbar，适配iOS风格，默认采用iOS风格
 *
 */
public abstract class ToolbarActivity extends BaseActivity {
    protected ConstraintLayout mClToolbar;
    protected TextView mTvLeftControl;
    protected TextView mTvTitle;
    protected TextView mTvRightControl;
    protected Toolbar mToolbar;

    /**
     * All three overloads call setupToolbar after super, so the views it looks up already exist;
     * setting a new content view runs the setup again.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        setupToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupToolbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupToolbar();
    }

    private void setupToolbar() {
        if (iOSDesign()) {
            mClToolbar = findViewById(R.id.cl_toolbar);
            mTvLeftControl = findViewById(R.id.tv_left_control);
            mTvTitle = findViewById(R.id.tv_title);
            mTvRightControl = findViewById(R.id.tv_right_control);
            // mClToolbar is not checked here, so a layout without it still passes.
            if (mTvLeftControl == null || mTvTitle == null || mTvRightControl == null) {
                throw new IllegalStateException(
                        "The subclass of ToolbarActivity iOSDesign must include layout/part_toolbar.");
            }
            // When canBack returns false, the left control gets neither the back icon nor a click
            // listener.
            if (canBack()) {
                setLeftControlIcon(R.drawable.ic_back_ios);
                // default finish this page
                mTvLeftControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        } else {
            mToolbar = findViewById(R.id.toolbar);
            if (mToolbar == null) {
                throw new IllegalStateException("The subclass of ToolbarActivity must contain a toolbar.");
            }

            setSupportActionBar(mToolbar);

            // The navigation click is wired regardless of canBack; only the up arrow below depends
            // on it.
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowHomeEnabled(true);
                if (canBack()) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // mTvTitle is assigned only in setupToolbar, so calling this in iOS mode before
        // setContentView reaches a null field.
        if (iOSDesign()) {
            // 不能调用toolbar.setTitle，原因请看一下源码: Toolbar.java  ensureTitleTextView这个方法 setTitle(CharSequence title)
            mTvTitle.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (iOSDesign()) {
            // getTitle returns the text that super has just resolved from titleId.
            mTvTitle.setText(getTitle());
        }
    }

    @Override
    public void setTitleColor(int color) {
        super.setTitleColor(color);
        if (iOSDesign()) {
            mTvTitle.setTextColor(color);
        }
    }

    /**
     * 设置左导航控制的图标，默认为设置返回键的图标
     */
    public void setLeftControlIcon(@DrawableRes int iconRes) {
        // A null drawable is ignored. setCompoundDrawables draws using the drawable's own bounds,
        // so they are set to its intrinsic size first.
        Drawable iconDrawable = ContextCompat.getDrawable(this, iconRes);
        if (iconDrawable != null) {
            iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
            mTvLeftControl.setCompoundDrawables(iconDrawable, null, null, null);
        }
    }

    /**
     * 设置右导航控制的图标，默认无
     */
    public void setRightControlIcon(@DrawableRes int iconRes) {
        Drawable iconDrawable = ContextCompat.getDrawable(this, iconRes);
        if (iconDrawable != null) {
            iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
            // Places the icon at the end of the right control, whereas the left icon sits at the
            // start.
            mTvRightControl.setCompoundDrawables(null, null, iconDrawable, null);
        }
    }

    /**
     * 设置右导航控制的文字，默认无
     */
    public void setRightControlText(String rightText) {
        // mTvRightControl is set only in iOS mode, so this and the icon setters need that mode.
        mTvRightControl.setText(rightText);
    }

    /**
     * 是否显示标题栏的底部分割线
     */
    public void showBottomLine(boolean isShow) {
        if (isShow) {
            // Requires a view with id line_bottom in the current layout.
            findViewById(R.id.line_bottom).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.line_bottom).setVisibility(View.GONE);
        }
    }

    /**
     * 是否可以返回，默认可以
     */
    public boolean canBack() {
        // Override to return false to hide the back affordance in either mode.
        return true;
    }

    /**
     * 是否采用iOS风格的设计头部导航，默认采用
     */
    public boolean iOSDesign() {
        // Override to return false to use the standard Toolbar, which then must have id toolbar.
        return true;
    }
}
