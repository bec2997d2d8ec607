/*
 * Hosts the shopping cart fragment in a toolbar screen titled "购物车". onCreate reuses the fragment
 * the manager already holds in the frame or adds a new one, and onStart hides that fragment's own
 * fake status bar view once the fragment's view has been created.
 */
package com.pelvinia.xyhuser.module.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.ToolbarActivity;

/**
 * 文件描述：购物车Activity
 */

public class ShoppingCartActivity extends ToolbarActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ShoppingCartActivity.class));
    }

    private ShoppingFragment shoppingFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        setTitle("购物车");

        // A new fragment is added only when none was restored; the commit is asynchronous, so the
        // fragment's view may not exist yet in onStart.
        shoppingFragment = (ShoppingFragment) getSupportFragmentManager()
                .findFragmentById(R.id.frame_shopping_cart);
        if (shoppingFragment == null) {
            shoppingFragment = new ShoppingFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frame_shopping_cart, shoppingFragment)
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        View view = shoppingFragment.getView();
        if (view != null) {
            // The fragment's layout has to contain fake_statusbar_view; the result is dereferenced
            // without a null check.
            View fakeStatusbarView = view.findViewById(R.id.fake_statusbar_view);
            if (fakeStatusbarView.getVisibility() == View.VISIBLE) {
                fakeStatusbarView.setVisibility(View.GONE);
            }
        }
    }
}
