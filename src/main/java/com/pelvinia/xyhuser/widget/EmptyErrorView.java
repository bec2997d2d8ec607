/*
 * A RelativeLayout that inflates one empty-or-error layout into itself and, through setType, swaps
 * its icon, message and refresh button for one of fourteen fixed cases. The child views are looked
 * up once, right after inflation, and reused by every setType call. A host registers an
 * OnRefreshClick before calling setType, because the button listener is attached only when a
 * callback is already present at that moment. Only the no-network case shows the button; every
 * other case hides it.
 */
package com.pelvinia.xyhuser.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;

/**
 *
 * 空状态自定义view
 */

public class EmptyErrorView extends RelativeLayout{

    /**
     * Type codes for setType, 1 to 14; any other value matches no case and leaves the view as it
     * was.
     */
    public final static int TYPE_NO_NETWORK = 1;//没有网络
    public final static int TYPE_NO_ORDER = 2;//没有订单
    public final static int TYPE_NO_RECOMEND = 3;//没有推荐
    public final static int TYPE_NO_RANK = 4;//没有排名
    public final static int TYPE_NO_ADDRESS = 5;//没有地址
    public final static int TYPE_NO_SEARCH = 6;//没有搜索
    public final static int TYPE_NO_COLLECTION = 7;//没有收藏
    public final static int TYPE_NO_MESSAGE = 8;//没有消息
    public final static int TYPE_NO_DELIVER = 9;//没有配送订单
    public final static int TYPE_NO_PUBLISH = 10;//没有发布配送
    public final static int TYPE_EMPTY = 11;//空状态
    public final static int TYPE_NO_SCHOOL = 12;//没有校园排名
    public final static int TYPE_DELIVER_IS_DELETE = 13;//配送单已删除
    public final static int TYPE_NO_JIFEN = 14;//没有积分

    /**
     * Set by initView during construction; setType depends on them being found in the inflated
     * layout.
     */
    private ImageView ivEmptyErrorIcon;
    private TextView tvEmptyErrorText;
    private Button btnEmptyErrorRefresh;

    /**
     * Callback for the refresh button; stays null until setOnRefreshClick is called.
     */
    private OnRefreshClick onRefreshClick;

    /**
     * Every constructor ends in init, so the child views exist however the layout is created.
     */
    public EmptyErrorView(Context context) {
        super(context);
        init();
    }

    public EmptyErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Usable only on API 21 and later, where the four-argument parent constructor exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EmptyErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        // Inflating with this as root adds the layout's views as children of this view, which is
        // what lets initView find them next.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_error,this);
        // Must follow the inflate call, since findViewById only searches views already attached
        // under this layout.
        initView();
    }

    /**
     * Each known type sets icon, text and button visibility together, so the last known type
     * passed decides all three; only attached button listeners carry over between calls.
     */
    public void  setType(int type){
        // With no default branch, an unknown type leaves the previous icon, text and button
        // visibility in place.
        switch (type) {
            case TYPE_NO_NETWORK:
                ivEmptyErrorIcon.setImageResource(R.drawable.icon_no_network);
                tvEmptyErrorText.setText("没有发现网络，刷新试试！");
                // A button left visible here stays visible until another known type hides it.
                btnEmptyErrorRefresh.setVisibility(VISIBLE);
                // If no callback has been registered yet, no listener is attached; registering one
                // later does nothing for the button until setType runs again.
                if (onRefreshClick != null) {
                    btnEmptyErrorRefresh.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener reads the field at click time, so swapping one
                            // registered callback for another takes effect without another setType
                            // call.
                            onRefreshClick.onRefreshClick();
                        }
                    });
                }
                break;
            case TYPE_NO_ORDER:
                ivEmptyErrorIcon.setImageResource(R.drawable.icon_other_empty);
                tvEmptyErrorText.setText("暂时还没有订单～");
                // From here on the button is GONE, so it takes no space and cannot be tapped, even
                // though a listener is still attached when a callback exists.
                btnEmptyErrorRefresh.setVisibility(GONE);
                if (onRefreshClick != null) {
                    btnEmptyErrorRefresh.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRefreshClick.onRefreshClick();
                        }
                    });
                }
                break;
            case TYPE_NO_RECOMEND:
                // Ten of the fourteen cases, this one included, share icon_other_empty and differ
                // only in text; network, search, collection and message each have their own icon.
                ivEmptyErrorIcon.setImageResource(R.drawable.icon_other_empty);
                tvEmptyErrorText.setText("没推荐呢～");
                btnEmptyErrorRefresh.setVisibility(GONE);
                if (onRefreshClick != null) {
                    btnEmptyErrorRefresh.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRefreshClick.onRefreshClick();
                        }
                    });
                }
                break;
            case TYPE_NO_RANK:
                ivEmptyErrorIcon.setImageResource(R.drawable.icon_other_empty);
                tvEmptyErrorText.setText("暂时还没有排名～");
                btnEmptyErrorRefresh.setVisibility(GONE);
                if (onRefreshClick != null) {
                    btnEmptyErrorRefresh.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRefreshClick.onRefreshClick();
                        }
                    });
                }
                break;
            case TYPE_NO_ADDRESS:
                ivEmptyErrorIcon.setImageResource(R.drawable.icon_other_empty);
                tvEmptyErrorText.setText("还没收货地址呢～");
                btnEmptyErrorRefresh.setVisibility(GONE);
                if (onRefreshClick != null) {
                    btnEmptyErrorRefresh.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRefreshClick.onRefreshClick();
                        }
                    });
                }
                break;

            case TYPE_NO_SEARCH:
                ivEmptyErrorIcon.setImageResource(R.drawable.icon_search_empty);
                tvEmptyErrorText.setText("搜索空空～");
                btnEmptyErrorRefresh.setVisibility(GONE);
                if (onRefreshClick != null) {
                    btnEmptyErrorRefresh.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRefreshClick.onRefreshClick();
                        }
                    });
                }
                break;
            case TYPE_NO_COLLECTION:
                ivEmptyErrorIcon.setImageResource(R.drawable.icon_no_collection);
                tvEmptyErrorText.setText("快去添加收藏吧～");
                btnEmptyErrorRefresh.setVisibility(GONE);
                if (onRefreshClick != null) {
                    btnEmptyErrorRefresh.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRefreshClick.onRefreshClick();
                        }
                    });
                }
                break;
            case TYPE_NO_MESSAGE:
                ivEmptyErrorIcon.setImageResource(R.drawable.icon_no_message);
                tvEmptyErrorText.setText("暂无消息哟～");
                btnEmptyErrorRefresh.setVisibility(GONE);
                if (onRefreshClick != null) {
                    btnEmptyErrorRefresh.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRefreshClick.onRefreshClick();
                        }
                    });
                }
                break;
            case TYPE_NO_DELIVER:
                ivEmptyErrorIcon.setImageResource(R.drawable.icon_other_empty);
                tvEmptyErrorText.setText("暂时还没有配送订单～");
                btnEmptyErrorRefresh.setVisibility(GONE);
                if (onRefreshClick != null) {
                    btnEmptyErrorRefresh.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRefreshClick.onRefreshClick();
                        }
                    });
                }
                break;
            case TYPE_NO_PUBLISH:
                ivEmptyErrorIcon.setImageResource(R.drawable.icon_other_empty);
                tvEmptyErrorText.setText("暂时还没有发布配送～");
                btnEmptyErrorRefresh.setVisibility(GONE);
                if (onRefreshClick != null) {
                    btnEmptyErrorRefresh.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRefreshClick.onRefreshClick();
                        }
                    });
                }
                break;
            case TYPE_EMPTY:
                ivEmptyErrorIcon.setImageResource(R.drawable.icon_other_empty);
                tvEmptyErrorText.setText("空空如也~");
                btnEmptyErrorRefresh.setVisibility(GONE);
                if (onRefreshClick != null) {
                    btnEmptyErrorRefresh.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRefreshClick.onRefreshClick();
                        }
                    });
                }
                break;
            case TYPE_NO_SCHOOL:
                ivEmptyErrorIcon.setImageResource(R.drawable.icon_other_empty);
                tvEmptyErrorText.setText("暂时没有校园排名～");
                btnEmptyErrorRefresh.setVisibility(GONE);
                if (onRefreshClick != null) {
                    btnEmptyErrorRefresh.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRefreshClick.onRefreshClick();
                        }
                    });
                }
                break;
            case TYPE_DELIVER_IS_DELETE:
                ivEmptyErrorIcon.setImageResource(R.drawable.icon_other_empty);
                // TYPE_DELIVER_IS_DELETE reports a removed item rather than an empty list, yet it
                // uses the same icon and hidden button as the empty cases.
                tvEmptyErrorText.setText("该配送订单已经被删除~");
                btnEmptyErrorRefresh.setVisibility(GONE);
                if (onRefreshClick != null) {
                    btnEmptyErrorRefresh.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRefreshClick.onRefreshClick();
                        }
                    });
                }
                break;
            // Adding a type needs a new constant and a case in this switch; without the case,
            // setType ignores it.
            case TYPE_NO_JIFEN:
                ivEmptyErrorIcon.setImageResource(R.drawable.icon_other_empty);
                tvEmptyErrorText.setText("暂时没有积分明细~");
                btnEmptyErrorRefresh.setVisibility(GONE);
                if (onRefreshClick != null) {
                    btnEmptyErrorRefresh.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRefreshClick.onRefreshClick();
                        }
                    });
                }
                break;
        }
    }

    private void initView() {
        // The ids must match those in layout_empty_error; a mismatch leaves the field null, and
        // the next setType throws a NullPointerException. The casts also require each id to name a
        // view of that class.
        ivEmptyErrorIcon = (ImageView) findViewById(R.id.iv_empty_error_icon);
        tvEmptyErrorText = (TextView) findViewById(R.id.tv_empty_error_text);
        btnEmptyErrorRefresh = (Button) findViewById(R.id.btn__empty_error_refresh);
    }

    /**
     * Only stores the callback; call it before setType so the refresh button gets a listener.
     */
    public void setOnRefreshClick(OnRefreshClick onRefresh) {
        this.onRefreshClick = onRefresh;
    }

    /**
     * Implemented by the caller and invoked from the button's click listener with no arguments.
     */
    public interface OnRefreshClick {
        void onRefreshClick();
    }


}
