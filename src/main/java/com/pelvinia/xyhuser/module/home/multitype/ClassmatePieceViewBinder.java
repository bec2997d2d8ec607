/*
 * Renders a home category card for a MultiType list: a background image, a title, a subtitle and a
 * nested RecyclerView of CommodityVo items drawn by FlexibleWidthCommodityViewBinder. The holder's
 * constructor sets up the inner adapter, spacing and both click listeners once. bind then swaps in
 * each piece's data. A tap on the card or on any inner commodity opens CommodityListActivity for
 * the whole category. Both listeners read the classmatePiece field at click time, so they follow
 * whichever piece was bound last.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.module.home.CommodityListActivity;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;
import com.pelvinia.xyhuser.widget.ItemSpacing;
import com.pelvinia.xyhuser.widget.OnRecyclerItemClickListener;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class ClassmatePieceViewBinder extends ItemViewBinder<ClassmatePiece, ClassmatePieceViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_classmate_piece, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ClassmatePiece item) {
        holder.bind(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvHomeCategoryBg;
        private TextView mTvHomeCategoryTitle;
        private TextView mTvHomeCategoryCenterTitle;
        private RecyclerView mRvClassmatePiece;
        private final MultiTypeAdapter adapter;

        /**
         * Last piece passed to bind, and null before the first bind; the constructor's listeners
         * read it so that a recycled holder opens the category it currently shows.
         */
        ClassmatePiece classmatePiece;

        ViewHolder(View itemView) {
            super(itemView);
            mIvHomeCategoryBg = (ImageView) itemView.findViewById(R.id.iv_home_category_bg);
            mTvHomeCategoryTitle = (TextView) itemView.findViewById(R.id.tv_home_category_title);
            mTvHomeCategoryCenterTitle = (TextView) itemView.findViewById(R.id.tv_home_category_center_title);
            mRvClassmatePiece = (RecyclerView) itemView.findViewById(R.id.rv_classmate_piece);

            // The 14dp gap is converted to pixels for the screen density and added only once here,
            // because adding it in bind would stack another decoration on every rebind.
            mRvClassmatePiece.addItemDecoration(new ItemSpacing(DisplayUtils.dp2px(mRvClassmatePiece.getContext(),14)));
            adapter = new MultiTypeAdapter();
            // Each inner commodity cell gets a width of 105dp, converted to pixels before it is
            // handed to the binder.
            adapter.register(CommodityVo.class, new FlexibleWidthCommodityViewBinder(DisplayUtils.dp2px(mRvClassmatePiece.getContext(),105)));
            mRvClassmatePiece.setAdapter(adapter);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommodityListActivity.start(v.getContext(), classmatePiece.getTypename(),classmatePiece.getId(),0,classmatePiece);
                }
            });

            // The tapped position is ignored: any inner item opens the same category list as a tap
            // on the card itself.
            mRvClassmatePiece.addOnItemTouchListener(new OnRecyclerItemClickListener(itemView.getContext()) {
                @Override
                public void onItemClick(View view, int position) {
                    CommodityListActivity.start(view.getContext(), classmatePiece.getTypename(), classmatePiece.getId(), 0,classmatePiece);
                }
            });
        }

        void bind(ClassmatePiece classmatePiece) {
            this.classmatePiece = classmatePiece;
            ImageLoader.load(classmatePiece.getTypeImg(), mIvHomeCategoryBg);
            mTvHomeCategoryTitle.setText(classmatePiece.getTypename());
            mTvHomeCategoryCenterTitle.setText(classmatePiece.getTypeInfo());
            // setItems replaces the whole inner list, so the full-refresh notify that follows
            // redraws the commodities for this piece.
            adapter.setItems(classmatePiece.getBusProductEntityList());
            adapter.notifyDataSetChanged();
        }
    }
}
