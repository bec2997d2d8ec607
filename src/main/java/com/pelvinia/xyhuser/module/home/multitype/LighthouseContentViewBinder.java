package com.pelvinia.xyhuser.module.home.multitype;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.util.imageloader.GlideApp;

import java.util.concurrent.ExecutionException;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Renders a Lighthouse's HTML content into a single TextView.
 */
public class LighthouseContentViewBinder extends ItemViewBinder<LighthouseContent,
        LighthouseContentViewBinder.ViewHolder> {
    class ViewHolder extends RecyclerView.ViewHolder {
        private LighthouseContent mLighthouseContent;

        private TextView mTvLighthouseContent;

        ViewHolder(View itemView) {
            super(itemView);
            mTvLighthouseContent = itemView.findViewById(R.id.tv_lighthouse_content);
        }

        public void bind(LighthouseContent item) {
            mLighthouseContent = item;

            // fromHtml calls the ImageGetter for each image while parsing. submit().get() blocks
            // until Glide has loaded that image, so binding waits for every image.
            Spanned spanned = Html.fromHtml(item.getLighthouse().getContent(), new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    try {
                        return GlideApp.with(mTvLighthouseContent)
                                .asDrawable()
                                .load(source)
                                .submit()
                                .get();
                    } catch (InterruptedException | ExecutionException e) {
                        // An interrupted or failed load returns null for that image, and parsing
                        // goes on with the rest.
                        e.printStackTrace();
                        return null;
                    }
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
