/*
 * Shows a grid of tags named "城市0" to "城市99" and returns the tapped one to the caller as the
 * "city" extra of an OK result. Callers start it with startForResult and pass their
 * onActivityResult arguments to obtainResult. obtainResult yields the name only for this screen's
 * request code with an OK result, and null otherwise.
 */
package com.pelvinia.xyhuser.module.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.ToolbarActivity;

public class CityListActivity extends ToolbarActivity {

    /**
     * Identifies this screen's result in the caller's onActivityResult; obtainResult ignores any
     * other code.
     */
    public static final int REQUEST_CODE = 1001;
    private TagContainerLayout mTagGroupCityList;

    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, CityListActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static String obtainResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            return data.getStringExtra("city");
        }
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        initView();
        setTitle("城市列表");

        String[] tags = new String[100];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = "城市" + i;
        }
        mTagGroupCityList.setTags(tags);
        mTagGroupCityList.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {

                // Long clicks and cross clicks do nothing, so only a plain tap ends the screen
                // with a result.
                Intent intent = new Intent();
                intent.putExtra("city", text);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });
    }

    private void initView() {
        mTagGroupCityList = (TagContainerLayout) findViewById(R.id.tag_group_city_list);
    }
}
