/*
 * Shows each Lighthouse title as a numbered row and, on tap, opens WebViewActivity with that
 * entry's title and HTML content. The number is the row's adapter position plus one.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.WebViewActivity;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class LighthouseTitleViewBinder
        extends ItemViewBinder<LighthouseTitle, LighthouseTitleViewBinder.ViewHolder> {
    class ViewHolder extends RecyclerView.ViewHolder {
        private LighthouseTitle mLighthouseTitle;

        private TextView mTvLighthouseTitle;

        ViewHolder(View itemView) {
            super(itemView);
            mTvLighthouseTitle = itemView.findViewById(R.id.tv_lighthouse_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current item, so the tap always opens the title last
                    // bound to this recycled holder.
                    WebViewActivity.start(v.getContext(), mLighthouseTitle.getLighthouse().getTitle(), mLighthouseTitle.getLighthouse().getContent());
                }
            });
        }

        public void bind(LighthouseTitle item) {
            mLighthouseTitle = item;

            // The number counts every row before this one in the adapter, not just titles; for
            // example, a title at position 2 after two other rows is shown as "3." followed by its
            // title.
            mTvLighthouseTitle.setText(String.format(Locale.getDefault(),
                    "%d.%s", getAdapterPosition() + 1, item.getLighthouse().getTitle()));
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_lighthouse_title, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LighthouseTitle item) {
        holder.bind(item);
    }
}
