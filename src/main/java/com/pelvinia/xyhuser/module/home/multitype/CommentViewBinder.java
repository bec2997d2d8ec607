/*
 * Renders a user comment row: a circular avatar, a name, a star rating, a display time, the
 * comment text, an optional store reply and a grid of attached images. The holder's constructor
 * builds a five-column grid whose MultiTypeAdapter wraps the holder's own mItems list and draws
 * SquareImage entries. bind fills the text views, shows or hides the reply and the grid, and
 * refills mItems from the comma-separated image string. Because the adapter and holder share
 * mItems, clearing and refilling it before notifyDataSetChanged is what refreshes the grid.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.CommentVo;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;
import com.pelvinia.xyhuser.widget.ItemSpacing;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class CommentViewBinder extends ItemViewBinder<CommentVo, CommentViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_comment, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CommentVo item) {
        holder.bind(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private CommentVo mCommentVo;
        private ImageView mIvCommentHeadPortrait;
        private TextView mTvCommentUsername;
        private MaterialRatingBar mRbComment;
        private TextView mTvCommentDate;
        private TextView mTvCommentContent;
        private RecyclerView mRvCommentImages;
        private Items mItems;
        private MultiTypeAdapter mAdapter;
        private TextView mTvCommentStoreReply;

        ViewHolder(View itemView) {
            super(itemView);

            // Must run first, because the grid setup below uses the mRvCommentImages field that
            // this call assigns.
            assignViews(itemView);

            // Five columns in a vertical grid wrap to a new row after every fifth image; for
            // example, 7 images give a row of 5 and a row of 2.
            GridLayoutManager layoutManager = new GridLayoutManager(mRvCommentImages.getContext(), 5);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mItems = new Items();
            mRvCommentImages.setLayoutManager(layoutManager);
            mRvCommentImages.addItemDecoration(
                    new ItemSpacing(
                            DisplayUtils.dp2px(mRvCommentImages.getContext(), 8))
            );
            // The adapter is built on mItems itself, so later edits to that list are exactly what
            // the grid shows after a notify.
            mAdapter = new MultiTypeAdapter(mItems);
            mAdapter.register(SquareImage.class, new SquareImageViewBinder());
            mRvCommentImages.setAdapter(mAdapter);
        }

        private void assignViews(View itemView) {
            mIvCommentHeadPortrait = (ImageView)itemView.findViewById( R.id.iv_comment_head_portrait);
            mTvCommentUsername = (TextView)itemView.findViewById( R.id.tv_comment_username);
            mRbComment = (MaterialRatingBar)itemView.findViewById( R.id.rb_comment);
            mTvCommentDate = (TextView)itemView.findViewById( R.id.tv_comment_date);
            mTvCommentContent = (TextView)itemView.findViewById( R.id.tv_comment_content);
            mRvCommentImages = (RecyclerView)itemView.findViewById( R.id.rv_comment_images);
            // With nested scrolling off, scroll gestures over the image grid move the outer list
            // instead of being taken by the inner one.
            mRvCommentImages.setNestedScrollingEnabled(false);
            mTvCommentStoreReply = (TextView) itemView.findViewById(R.id.tv_comment_store_reply);
        }

        void bind(CommentVo commentVo) {
            mCommentVo = commentVo;
            ImageLoader.loadCircle(commentVo.getUserPhoto(), mIvCommentHeadPortrait);
            mTvCommentUsername.setText(commentVo.getUsername());
            // The comment's level is passed straight to the bar as its star rating.
            mRbComment.setRating(commentVo.getLevel());
            mTvCommentDate.setText(commentVo.getDisplayTime());
            mTvCommentContent.setText(commentVo.getContent());

            String retContent = commentVo.getRetContent();
            // Only null hides the reply; an empty string still shows the coloured prefix with
            // nothing after it.
            if (retContent != null) {
                mTvCommentStoreReply.setVisibility(View.VISIBLE);
                // "商家" is drawn in blue, followed by "回复：" and the reply text in the default
                // colour.
                mTvCommentStoreReply.setText(new SpannableStringSimplify()
                        .appendWithColor("商家", Color.parseColor("#59acff"))
                        .append("回复：")
                        .append(retContent));
            }else {
                mTvCommentStoreReply.setVisibility(View.GONE);
            }

            // When there are no images, the grid is only hidden; mItems keeps the previous images
            // until the next non-empty bind.
            if(commentVo.getContentImg() == null || commentVo.getContentImg().isEmpty()){
                mRvCommentImages.setVisibility(View.GONE);
            }else {
                mRvCommentImages.setVisibility(View.VISIBLE);
                mItems.clear();
                // String.split drops trailing empty pieces, so "a.jpg,b.jpg" and "a.jpg,b.jpg,"
                // both give two images; "a.jpg,,b.jpg" gives three entries, the middle one an
                // empty string.
                for (String s : commentVo.getContentImg().split(",")) {
                    mItems.add(new SquareImage(s));
                }
                mAdapter.notifyDataSetChanged();
            }

        }
    }
}
