/*
 * Renders a Lighthouse's HTML content into a single TextView, loading embedded images with Glide.
 * Html.fromHtml asks the ImageGetter for each image tag and receives an empty LevelListDrawable at
 * once, so the text appears straight away without images. When Glide delivers an image, the
 * placeholder is given the bitmap, sized to it and switched to that level, and the TextView's text
 * is set again so the layout picks up the new size.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.util.imageloader.GlideApp;

import me.drakeet.multitype.ItemViewBinder;

public class LighthouseContentViewBinder extends ItemViewBinder<LighthouseContent,
        LighthouseContentViewBinder.ViewHolder> {
    class ViewHolder extends RecyclerView.ViewHolder {
        private LighthouseContent mLighthouseContent;

        private TextView mTvLighthouseContent;

        ViewHolder(View itemView) {
            super(itemView);
            mTvLighthouseContent = itemView.findViewById(R.id.tv_lighthouse_content);
        }

        /**
         * Parses the HTML again on every bind, starting a fresh Glide load for each image each
         * time.
         */
        public void bind(LighthouseContent item) {
            mLighthouseContent = item;

            // fromHtml calls the ImageGetter for each image while parsing. Each image gets a
            // container drawable that is filled in once Glide has loaded it.
            Spanned spanned = Html.fromHtml(item.getLighthouse().getContent(), new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // Starts with no levels and no bounds, so it takes no space until its image
                    // loads.
                    final LevelListDrawable drawable = new LevelListDrawable();
                    GlideApp.with(mTvLighthouseContent)
                            .asDrawable()
                            .load(source)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource,
                                        Transition<? super Drawable> transition) {
                                    // The image is stored as level 1 and setLevel(1) selects it;
                                    // the bounds come from the image's intrinsic size, so images
                                    // show at natural size, not scaled to the view.
                                    drawable.addLevel(1, 1, resource);
                                    drawable.setBounds(0, 0, resource.getIntrinsicWidth(),
                                            resource.getIntrinsicHeight());
                                    drawable.setLevel(1);
                                    // Setting the same text again makes the TextView measure it
                                    // anew; without this the placeholder would keep its empty
                                    // bounds on screen.
                                    mTvLighthouseContent.setText(mTvLighthouseContent.getText());
                                }
                            });
                    return drawable;
                }
            }, null);
            mTvLighthouseContent.setText(spanned);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_lighthouse_content, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LighthouseContent item) {
        holder.bind(item);
    }
}
