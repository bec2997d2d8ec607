/*
 * Shows a list of photos full screen in a swipeable pager, starting at a chosen index, and closes
 * when a photo is tapped. The static start methods put the list and the zero-based start index
 * into the intent. onCreate relies on initParam having already read both back into mPhotos and
 * mStartPosition before it builds the PhotoAdapter. A page listener and the initial hint keep the
 * "n / total" text in step with the current page, and IntervalTransformer adds a small offset to
 * pages while they slide.
 */
package com.pelvinia.xyhuser.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity {
  private static final String KEY_PHOTO = "key_photo";
  private static final String KEY_START_POSITION = "key_start_position";

  private List<CharSequence> mPhotos;
  private int mStartPosition;

  private HackyViewPager mVpPhoto;
  private TextView mTvPhotoPositionHint;

  /**
   * Opens the viewer on the first photo by delegating with a start position of 0.
   */
  public static void start(Context context, ArrayList<CharSequence> photos) {
    start(context, photos, 0);
  }

  /**
   * startPosition is zero-based, because it goes straight to setCurrentItem; the hint shows it
   * plus one.
   */
  public static void start(Context context, ArrayList<CharSequence> photos, int startPosition) {
    Intent intent = new Intent(context, PhotoActivity.class);
    intent.putCharSequenceArrayListExtra(KEY_PHOTO, photos);
    intent.putExtra(KEY_START_POSITION, startPosition);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_photo);

    initView();

    PhotoAdapter adapter = new PhotoAdapter(mPhotos);
    adapter.setOnPhotoClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    mVpPhoto.setAdapter(adapter);
    mVpPhoto.setPageTransformer(true, new IntervalTransformer());
    mVpPhoto.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // Position is zero-based, so selecting the second of five photos shows "2 / 5".
        String hint = (position + 1) + " / " + mPhotos.size();
        mTvPhotoPositionHint.setText(hint);
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    // Set here as well because a pager that stays on page 0 reports no page selection; for a
    // nonzero start, setCurrentItem below fires the listener again with the same text.
    String hint = (mStartPosition + 1) + " / " + mPhotos.size();
    mTvPhotoPositionHint.setText(hint);

    // The pager already starts at 0, so it only needs moving for a later start index.
    if (mStartPosition != 0) {
      mVpPhoto.setCurrentItem(mStartPosition);
    }
  }

  @Override
  protected void initParam(@NonNull Bundle params) {
    mPhotos = params.getCharSequenceArrayList(KEY_PHOTO);
    mStartPosition = params.getInt(KEY_START_POSITION);

    // The window flags are set in initParam, ahead of the setContentView call in onCreate.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  private void initView() {
    mVpPhoto = findViewById(R.id.vp_photo);
    mTvPhotoPositionHint = findViewById(R.id.tv_photo_position_hint);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Drops the page listener that onCreate registered, which writes to this activity's hint view.
    mVpPhoto.clearOnPageChangeListeners();
  }

  /**
   * Only pages within 1.1 of the centre are changed, so pages further away keep whatever transform
   * they last received. Each unit of position shifts the page 20 px and scrolls its content by a
   * fifth of its width, using integer division. For example, position 0.5 on a 1000 px page gives
   * translationX 10 and a scroll of 0.5 × 200 = 100 px.
   */
  private class IntervalTransformer implements ViewPager.PageTransformer {

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public void transformPage(@NonNull View page, float position) {
      if (-1.1 <= position && position <= 1.1) {
        page.setTranslationX(position * 20);
        page.scrollTo((int) (position * (page.getWidth() / 5)), 0);
      }
    }
  }
}
