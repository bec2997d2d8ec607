/*
 * Shows a list of photos in a RecyclerView and, in add mode, appends one extra trailing cell that
 * fires a caller-supplied click listener. The status flag drives both the item count and the view
 * type of the last position, so switching status rebinds every cell. Each photo cell loads its
 * element through Glide. Each photo cell also has a delete button that removes that element from
 * the shared list and animates its removal.
 */
package com.pelvinia.xyhuser.util;

import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvinia.xyhuser.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class EditableSquarePhotoAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @IntDef({STATUS_SHOW, STATUS_ADD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    public static final int STATUS_SHOW = 1;
    public static final int STATUS_ADD = 2;

    private static final int ITEM_TYPE_PHOTO = 1;
    private static final int ITEM_TYPE_ADD = 2;

    /**
     * Starts in show mode, so no add cell appears until setStatus(STATUS_ADD) is called.
     */
    private @Status
    int mStatus = STATUS_SHOW;
    /**
     * The caller's list is kept as given, so deletions here change the caller's list, and changes
     * made outside need a notify call on this adapter.
     */
    private List<T> mDatas;
    private View.OnClickListener mOnAddClickListener;

    public EditableSquarePhotoAdapter(List<T> datas) {
        mDatas = datas;
    }

    /**
     * The listener is read only when an add holder is built, so set it before the add cell first
     * appears; holders already built keep the old listener.
     */
    public void setOnAddClickListener(View.OnClickListener onAddClickListener) {
        this.mOnAddClickListener = onAddClickListener;
    }

    public @Status
    int getStatus() {
        return mStatus;
    }

    public void setStatus(@Status int status) {
        if (mStatus != status) {
            mStatus = status;
            // A full refresh is needed because both the count and the last view type change; for
            // example, 3 photos become 4 items, and position 3 turns into the add cell.
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ITEM_TYPE_PHOTO) {
            View itemView = inflater.inflate(R.layout.item_rv_photo, parent, false);
            return new PhotoHolder(itemView);
        } else if (viewType == ITEM_TYPE_ADD) {
            View itemView = inflater.inflate(R.layout.item_in_service_add_photo, parent, false);
            return new AddViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add cell has nothing to bind, and skipping it also avoids calling mDatas.get(size),
        // which would be out of range.
        if (getItemViewType(position) == ITEM_TYPE_PHOTO) {
            PhotoHolder photoHolder = (PhotoHolder) holder;
            photoHolder.bind(mDatas.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 photos in add mode the count is 4, so only position 3 gets the add type.
        if (mStatus == STATUS_ADD && position == getItemCount() - 1) {
            return ITEM_TYPE_ADD;
        }
        return ITEM_TYPE_PHOTO;
    }

    @Override
    public int getItemCount() {
        if (mStatus == STATUS_ADD) {
            return mDatas.size() + 1;
        }
        return mDatas.size();
    }

    private class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mIvPhoto;
        private ImageView mIvEditPhotoDelete;

        PhotoHolder(View itemView) {
            super(itemView);
            mIvPhoto = itemView.findViewById(R.id.iv_edit_photo_image);
            mIvEditPhotoDelete = itemView.findViewById(R.id.iv_edit_photo_delete);
            mIvEditPhotoDelete.setOnClickListener(this);
        }

        void bind(T data) {
            Glide.with(mIvPhoto.getContext())
                    .load(data)
                    .into(mIvPhoto);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // While a removal is still pending in layout, the holder has no position, so a quick
            // second tap is ignored.
            if (position == RecyclerView.NO_POSITION) return;

            // This removes by index, and the list changes before the notify call so the adapter's
            // count already matches.
            mDatas.remove(position);
            notifyItemRemoved(position);
        }
    }

    private class AddViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvAddPhoto;

        AddViewHolder(View itemView) {
            super(itemView);
            mIvAddPhoto = itemView.findViewById(R.id.iv_add_photo);
            mIvAddPhoto.setOnClickListener(mOnAddClickListener);
        }
    }
}
