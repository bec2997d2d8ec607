/*
 * Lets the user write a review for a finished order: shop name, one thumbnail per ordered product,
 * six star ratings, a text comment and up to five photos. onCreate builds the views through
 * initView and then fills them from the OrderVo that initParam reads from the launch extras.
 * Pressing the toolbar's right control runs send, which uploads any chosen photos, posts the
 * ratings, text and uploaded image URLs for the order code, then broadcasts the changed order and
 * opens the success screen. Photo selection goes through the inherited dialog and crop callback,
 * and mMax tells it how many photos may still be picked.
 */
package com.pelvinia.xyhuser.module.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.PhotoBaseActivity;
import com.pelvinia.xyhuser.dialog.IOSAlertDialog;
import com.pelvinia.xyhuser.entity.OrderProductVo;
import com.pelvinia.xyhuser.entity.OrderVo;
import com.pelvinia.xyhuser.event.EventType;
import com.pelvinia.xyhuser.event.OrderEvent;
import com.pelvinia.xyhuser.module.home.CommentSuccessActivity;
import com.pelvinia.xyhuser.module.home.StoreDetailActivity;
import com.pelvinia.xyhuser.multitype.FixImageViewBinder;
import com.pelvinia.xyhuser.multitype.FixedImage;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.util.EditableSquarePhotoAdapter;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.util.UploadUtils;
import com.pelvinia.xyhuser.widget.ItemSpacing;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件描述：发表评价
 */

public class SendCommentActivity extends PhotoBaseActivity {

    /**
     * Order being reviewed; read from the "vo" extra by initParam and dereferenced without a null
     * check in onCreate and send.
     */
    private OrderVo mVo;
    private TextView mTvSendCommentStoreName;
    private RecyclerView mRvSendCommentCommodityImgs;
    private MultiTypeAdapter mCommodityImgsAdapter;
    /**
     * Backing list for mCommodityImgsAdapter; each entry is a FixedImage made from a product's
     * first picture.
     */
    private Items mCommodityImgItems;
    private MaterialRatingBar mRbSendCommentRating;
    private EditText mEtSendCommentContent;
    private RecyclerView mRvSendCommentImages;
    /**
     * Shows mPhotos and an add button; its status is switched between 2 (fewer than mMaxPhoto
     * photos) and 1 (limit reached).
     */
    private EditableSquarePhotoAdapter<String> mPhotoAdapter;
    /**
     * Local compressed-image paths chosen by the user, in pick order; this same list is handed to
     * the adapter and later uploaded by send.
     */
    private List<String> mPhotos;

    /**
     * The "vo" key must match the one read in initParam, and OrderVo must be Parcelable for
     * putExtra to accept it here.
     */
    public static void start(Context context, OrderVo vo) {
        Intent intent = new Intent(context, SendCommentActivity.class);
        intent.putExtra("vo", vo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_comment);
        // initView must run first: every field used below, including mGroupSendCommentDeliver, is
        // assigned there.
        initView();
        setTitle("发表评价");
        mTvRightControl.setText("发布");
        mTvRightControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        // Takes the first entry of each product's comma-separated picture string, e.g.
        // "a.jpg,b.jpg" gives a thumbnail for "a.jpg".
        for (OrderProductVo orderProductVo : mVo.getCentreOrderProductEntities()) {
            String[] split = orderProductVo.getProductPicture().split(",");
            if (split.length > 0) {
                mCommodityImgItems.add(new FixedImage(split[0]));
            }
        }
        // Items were appended directly to the backing list, so the adapter has to be told to
        // refresh.
        mCommodityImgsAdapter.notifyDataSetChanged();

        mTvSendCommentStoreName.setText(mVo.getShopInfoEntity().getShopname());
        mTvSendCommentStoreName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreDetailActivity.start(SendCommentActivity.this, mVo.getShopInfoEntity());
            }
        });
        // 订单类型为 1 时隐藏配送服务评价
        if (mVo.getOrdertype() == 1) {
            // Only the group's visibility changes; its rating bars keep their value (5 unless
            // changed) and send still submits them.
            mGroupSendCommentDeliver.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initParam(@NonNull Bundle param) {
        // onCreate reads mVo right after initView, so this has to have run during super.onCreate.
        mVo = param.getParcelable("vo");
    }

    /**
     * Validates the text, then builds one Observable that yields the uploaded image URLs (empty
     * when there are no photos), chains the review POST onto it, and handles success on the main
     * thread.
     */
    private void send() {
        String content = mEtSendCommentContent.getText().toString().trim();

        // Whitespace-only text is rejected here before showLoading, so no loading indicator is
        // left showing.
        if (TextUtils.isEmpty(content)) {
            Toaster.show("请输入评论内容");
            return;
        }

        showLoading();

        // 有图片时先上传图片，否则直接提交
        Observable<List<String>> imageObservable;
        // With photos, the paths are turned into Files and collected by toList into one list, so a
        // single uploadImages call covers every photo.
        if (mPhotos.size() > 0) {
            imageObservable = Observable.fromIterable(mPhotos)
                    .map(new Function<String, File>() {
                        @Override
                        public File apply(String path) throws Exception {
                            return new File(path);
                        }
                    })
                    .toList()
                    .toObservable()
                    .flatMap(new Function<List<File>, ObservableSource<List<String>>>() {
                        @Override
                        public ObservableSource<List<String>> apply(List<File> files) throws Exception {
                            return UploadUtils.uploadImages(files);
                        }
                    });
        } else {
            // An empty list still emits once, so the flatMap below runs and the review is posted
            // even with no photos.
            imageObservable = Observable.just(Collections.<String>emptyList());
        }

        // Runs only after the upload emits its URL list; the POST reads the rating bars and
        // content at that moment.
        imageObservable.flatMap(new Function<List<String>, ObservableSource<Object>>() {
            @Override
            public ObservableSource<Object> apply(List<String> urls) throws Exception {
                return ApiProvider.getProductApi().viewSaveUsingPOST(mVo.getOrdercode(), // 订单编号
                        mRbSendCommentRating.getRating(), // 整体评价
                        mRbSendCommentRatingQuality.getRating(), // 菜品质量
                        mRbSendCommentRatingHealth.getRating(), // 卫生健康
                        mRbSendCommentRatingEvaluate.getRating(), // 送餐员服务评价
                        mRbSendCommentRatingSpeed.getRating(), // 送餐速度
                        mRbSendCommentRatingDistributionQuality.getRating(), // 配送服务
                        content, // 评论内容
                        urls.size() == 0 ? null : TextUtils.join(",", urls) // 评论图片
                );
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    public void onNext(Object o) {
                        // The order is marked with status 4 locally before it is posted, so every
                        // EventBus subscriber receiving the CHANGE event sees the updated status.
                        mVo.setOrderCycStatus(4);
                        EventBus.getDefault().post(new OrderEvent(EventType.CHANGE, mVo));
                        CommentSuccessActivity.start(SendCommentActivity.this);
                        finish();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        new IOSAlertDialog(this)
                .setMessage("确定取消发布吗？")
                .setLeftButton("确定取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightButton("继续发布", null)
                .show();
    }

    // region 添加照片

    private int mMaxPhoto = 5;

    @Override
    public void onPictureCropFinish(List<LocalMedia> medias) {
        super.onPictureCropFinish(medias);
        for (LocalMedia media : medias) {
            mPhotos.add(media.getCompressPath());
        }
        mPhotoAdapter.notifyDataSetChanged();

        if (mPhotos.size() == mMaxPhoto) {
            mPhotoAdapter.setStatus(1);
        }
    }

    // endregion


    private MaterialRatingBar mRbSendCommentRatingQuality;
    private MaterialRatingBar mRbSendCommentRatingHealth;
    private MaterialRatingBar mRbSendCommentRatingEvaluate;
    private MaterialRatingBar mRbSendCommentRatingSpeed;
    private MaterialRatingBar mRbSendCommentRatingDistributionQuality;
    private TextView mTvSendCommentPriceRight;
    private TextView mTvSendCommentQualityRight;
    private TextView mTvSendCommentHealthRight;
    private TextView mTvDistributionEvaluateRight;
    private TextView mTvDistributionSpeedRight;
    private TextView mTvDistributionDistributionQualityRight;
    private Group mGroupSendCommentDeliver;

    /**
     * Binds the views, sets up both image lists and the rating bars, registers each rating label
     * listener before setting every bar to 5, and looks up the delivery group last.
     */
    private void initView() {
        mTvSendCommentStoreName = (TextView) findViewById(R.id.tv_send_comment_store_name);

        mRvSendCommentCommodityImgs = (RecyclerView) findViewById(R.id.rv_send_comment_commodity_imgs);
        // The product thumbnails list uses 8dp spacing and fixed 60dp by 46dp image cells.
        mRvSendCommentCommodityImgs.addItemDecoration(new ItemSpacing(DisplayUtils.dp2px(this, 8)));

        mCommodityImgItems = new Items();
        mCommodityImgsAdapter = new MultiTypeAdapter(mCommodityImgItems);
        mCommodityImgsAdapter.register(FixedImage.class,
                new FixImageViewBinder(DisplayUtils.dp2px(this, 60), DisplayUtils.dp2px(this, 46)));
        mRvSendCommentCommodityImgs.setAdapter(mCommodityImgsAdapter);

        mRbSendCommentRating = (MaterialRatingBar) findViewById(R.id.rb_send_comment_rating);
        mEtSendCommentContent = (EditText) findViewById(R.id.et_send_comment_content);
        mRvSendCommentImages = (RecyclerView) findViewById(R.id.rv_send_comment_images);

        mPhotos = new ArrayList<>();
        mPhotoAdapter = new EditableSquarePhotoAdapter<>(mPhotos);
        mPhotoAdapter.setStatus(2);
        // Any removal puts the adapter back to status 2, so deleting from a full set of 5 lets
        // photos be added again.
        mPhotoAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mPhotoAdapter.setStatus(2);
            }
        });
        mPhotoAdapter.setOnAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remaining slots for the picker, e.g. 2 photos already chosen gives mMax 3.
                mMax = mMaxPhoto - mPhotos.size();
                showPhotoChoiceDialog();
            }
        });
        mRvSendCommentImages.addItemDecoration(new ItemSpacing(DisplayUtils.dp2px(this, 6)));
        mRvSendCommentImages.setAdapter(mPhotoAdapter);

        mTvSendCommentPriceRight = (TextView) findViewById(R.id.tv_send_comment_price_right);

        mRbSendCommentRatingQuality = (MaterialRatingBar) findViewById(R.id.rb_send_comment_rating_quality);
        mTvSendCommentQualityRight = (TextView) findViewById(R.id.tv_send_comment_quality_right);

        mRbSendCommentRatingHealth = (MaterialRatingBar) findViewById(R.id.rb_send_comment_rating_health);
        mTvSendCommentHealthRight = (TextView) findViewById(R.id.tv_send_comment_health_right);

        mRbSendCommentRatingEvaluate = (MaterialRatingBar) findViewById(R.id.rb_send_comment_rating_evaluate);
        mTvDistributionEvaluateRight = (TextView) findViewById(R.id.tv_distribution_evaluate_right);

        mRbSendCommentRatingSpeed = (MaterialRatingBar) findViewById(R.id.rb_send_comment_rating_speed);
        mTvDistributionSpeedRight = (TextView) findViewById(R.id.tv_distribution_speed_right);

        mRbSendCommentRatingDistributionQuality = (MaterialRatingBar) findViewById(R.id.rb_send_comment_rating_distribution_quality);
        mTvDistributionDistributionQualityRight = (TextView) findViewById(R.id.tv_distribution_distribution_quality_right);

        // Maps a score to a word: up to 1 (including 0 or 0.5) is "非常差", and exact 2, 3, 4 and 5
        // get their own word; a fractional score above 1, e.g. 2.5, matches no branch and leaves
        // the label unchanged. The other five listeners use the same mapping for their own labels.
        mRbSendCommentRating.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                if (rating <= 1) {
                    mTvSendCommentPriceRight.setText("非常差");
                } else if (rating == 2) {
                    mTvSendCommentPriceRight.setText("差");
                } else if (rating == 3) {
                    mTvSendCommentPriceRight.setText("一般");
                } else if (rating == 4) {
                    mTvSendCommentPriceRight.setText("好");
                } else if (rating == 5) {
                    mTvSendCommentPriceRight.setText("非常好");
                }
            }
        });

        mRbSendCommentRatingQuality.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                if (rating <= 1) {
                    mTvSendCommentQualityRight.setText("非常差");
                } else if (rating == 2) {
                    mTvSendCommentQualityRight.setText("差");
                } else if (rating == 3) {
                    mTvSendCommentQualityRight.setText("一般");
                } else if (rating == 4) {
                    mTvSendCommentQualityRight.setText("好");
                } else if (rating == 5) {
                    mTvSendCommentQualityRight.setText("非常好");
                }
            }
        });

        mRbSendCommentRatingHealth.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                if (rating <= 1) {
                    mTvSendCommentHealthRight.setText("非常差");
                } else if (rating == 2) {
                    mTvSendCommentHealthRight.setText("差");
                } else if (rating == 3) {
                    mTvSendCommentHealthRight.setText("一般");
                } else if (rating == 4) {
                    mTvSendCommentHealthRight.setText("好");
                } else if (rating == 5) {
                    mTvSendCommentHealthRight.setText("非常好");
                }
            }
        });

        mRbSendCommentRatingEvaluate.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                if (rating <= 1) {
                    mTvDistributionEvaluateRight.setText("非常差");
                } else if (rating == 2) {
                    mTvDistributionEvaluateRight.setText("差");
                } else if (rating == 3) {
                    mTvDistributionEvaluateRight.setText("一般");
                } else if (rating == 4) {
                    mTvDistributionEvaluateRight.setText("好");
                } else if (rating == 5) {
                    mTvDistributionEvaluateRight.setText("非常好");
                }
            }
        });

        mRbSendCommentRatingSpeed.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                if (rating <= 1) {
                    mTvDistributionSpeedRight.setText("非常差");
                } else if (rating == 2) {
                    mTvDistributionSpeedRight.setText("差");
                } else if (rating == 3) {
                    mTvDistributionSpeedRight.setText("一般");
                } else if (rating == 4) {
                    mTvDistributionSpeedRight.setText("好");
                } else if (rating == 5) {
                    mTvDistributionSpeedRight.setText("非常好");
                }
            }
        });

        mRbSendCommentRatingDistributionQuality.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                if (rating <= 1) {
                    mTvDistributionDistributionQualityRight.setText("非常差");
                } else if (rating == 2) {
                    mTvDistributionDistributionQualityRight.setText("差");
                } else if (rating == 3) {
                    mTvDistributionDistributionQualityRight.setText("一般");
                } else if (rating == 4) {
                    mTvDistributionDistributionQualityRight.setText("好");
                } else if (rating == 5) {
                    mTvDistributionDistributionQualityRight.setText("非常好");
                }
            }
        });

        // Every bar starts at 5; they are set after the listeners are registered, so the listeners
        // can update the labels from this change.
        mRbSendCommentRating.setRating(5);
        mRbSendCommentRatingDistributionQuality.setRating(5);
        mRbSendCommentRatingEvaluate.setRating(5);
        mRbSendCommentRatingHealth.setRating(5);
        mRbSendCommentRatingQuality.setRating(5);
        mRbSendCommentRatingSpeed.setRating(5);

        // 配送服务
        mGroupSendCommentDeliver = (Group) findViewById(R.id.group_send_comment_deliver);
    }
}
