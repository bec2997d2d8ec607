/*
 * A PagerAdapter that builds one page per entry in a list of CharSequence photo sources. For each
 * page it inflates a layout, loads the source through GlideApp into a zoomable PhotoView and hides
 * the loading spinner once the image is ready. Each page's view also serves as its own key object.
 * getItemPosition always returns POSITION_NONE, so replaceData followed by notifyDataSetChanged
 * rebuilds every page instead of reusing any.
 */
package com.pelvinia.xyhuser.base;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.util.imageloader.GlideApp;

import java.util.List;

public class PhotoAdapter extends PagerAdapter {
  /**
   * Holds the list exactly as passed in; getCount and instantiateItem read it on every call.
   */
  private List<CharSequence> mPhotos;
  private View.OnClickListener mOnPhotoClickListener;

  public PhotoAdapter(List<CharSequence> photos) {
    mPhotos = photos;
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    View view = LayoutInflater.from(container.getContext())
        .inflate(R.layout.item_vp_photo, container, false);
    PhotoView pv = view.findViewById(R.id.pv_photo_image);
    final ProgressBar pb = view.findViewById(R.id.pb_photo_loading_photo);
    CharSequence photo = mPhotos.get(position);
    // Only pages created after setOnPhotoClickListener get the click handler, so it has to be set
    // before the adapter is attached.
    if (mOnPhotoClickListener != null) {
      pv.setOnClickListener(mOnPhotoClickListener);
    }
    GlideApp.with(container.getContext())
            .load(photo)
        .listener(new RequestListener<Drawable>() {
          // Returning false leaves Glide's default failure handling in place; the spinner is not
          // hidden here, so it stays visible when a load fails.
          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
            return false;
          }

          @Override
          public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
            // The spinner is hidden only once a drawable is actually delivered.
            pb.setVisibility(View.GONE);
            return false;
          }
        })
        .into(pv);
    // The view is both added to the container and returned as the key, which isViewFromObject
    // compares by identity and destroyItem casts back to remove.
    container.addView(view);
    return view;
  }

  public void setOnPhotoClickListener(View.OnClickListener onPhotoClickListener) {
    mOnPhotoClickListener = onPhotoClickListener;
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    return view == object;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getCount() {
    return mPhotos.size();
  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    // Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate all
    // pages.
    return POSITION_NONE;
  }

  /**
   * Package-private. It swaps in the new list and triggers a full rebuild through POSITION_NONE.
   */
  void replaceData(List<CharSequence> photos) {
    mPhotos = photos;
    notifyDataSetChanged();
  }
}
