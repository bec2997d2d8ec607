/*
 * Robolectric tests of writing a review, either from the 待评价 page for an ordinary order or from
 * OrderDetailActivity2 for a service order; both end with the order at state 4. pickPhoto stands
 * in for the photo picker so that a review carries one image. The first test then follows the
 * comment to the product's comment list and downloads the stored image to compare its size.
 */
package com.pelvinia.xyhuser.order;

import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.order.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.home.CommentSuccessActivity;
import com.pelvinia.xyhuser.module.home.CommodityCommentActivity;
import com.pelvinia.xyhuser.module.home.CommodityDetailActivity;
import com.pelvinia.xyhuser.module.home.myorder.BaseOrderFragment;
import com.pelvinia.xyhuser.module.home.myorder.OrderDetailActivity2;
import com.pelvinia.xyhuser.module.shopping.SendCommentActivity;
import com.pelvinia.xyhuser.net.ApiProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Review a delivered order with stars, text and a photo; the comment shows under the product. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    /** Taps the add tile, picks "从相册中选取" and answers the picker as the host's gallery would: one picture file. */
    static File pickPhoto(Activity screen) throws Exception {
        // The image grid is laid out by hand so its children exist; the add tile is in the last
        // child.
        RecyclerView photos = screen.findViewById(R.id.rv_send_comment_images);
        Orders.layout(photos);
        photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.iv_add_photo).performClick();
        // The bottom sheet's second entry is the album choice, checked by its text before it is
        // tapped.
        TextView album = (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_bottom_sheet)).getChildAt(1);
        assertEquals("从相册中选取", album.getText().toString());
        album.performClick();
        // The picker request the screen started for result is answered with that same intent, so
        // the screen's result handling matches it.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // An 8 by 8 PNG is written to the cache dir; its length is later compared with the
        // downloaded image's byte count.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "review.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        // compressPath is set by reflection on the LocalMedia, and the list sent back under
        // PictureConfig.EXTRA_RESULT_SELECTION carries it.
        ReflectionHelpers.setField(media, "compressPath", png.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>(Collections.singletonList(media));
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        return png;
    }

    /**
     * Product 7 is paid and pushed through states 11, 12 and 3, so it appears on 待评价 with a 去评价
     * action.
     */
    @Test
    public void reviewWithPhotoShowsUnderTheProduct() throws Exception {
        JobHarness.login();
        String code = Orders.paid(7);
        for (int state : new int[]{11, 12, 3}) {
            JobHarness.backend().setOrderState(code, state, false);
        }
        Activity[] home = new Activity[1];
        BaseOrderFragment[] pages = Orders.openOrderTab(home);
        Orders.selectTab(home[0], 2);
        View row = Orders.rows(pages[2], 1).get(0);
        assertEquals("去评价", text(row, R.id.btn_my_order_action_1));
        row.findViewById(R.id.btn_my_order_action_1).performClick();
        Activity screen = JobHarness.next(home[0], SendCommentActivity.class);

        // All six rating bars are set to 4 stars, and the price label then reads 好.
        for (int id : new int[]{R.id.rb_send_comment_rating, R.id.rb_send_comment_rating_quality, R.id.rb_send_comment_rating_health,
                R.id.rb_send_comment_rating_evaluate, R.id.rb_send_comment_rating_speed, R.id.rb_send_comment_rating_distribution_quality}) {
            ((MaterialRatingBar) screen.findViewById(id)).setRating(4);
        }
        assertEquals("好", JobHarness.text(screen, R.id.tv_send_comment_price_right));
        JobHarness.type(screen, R.id.et_send_comment_content, "苹果很新鲜");
        File photo = pickPhoto(screen);
        // Publishing finishes the review screen, opens CommentSuccessActivity, moves the order to
        // state 4 and empties the 待评价 page.
        JobHarness.click(screen, R.id.tv_right_control); // 发布
        idleUntil(screen::isFinishing);
        Activity done = JobHarness.next(screen, CommentSuccessActivity.class);
        assertEquals(4, Orders.state(code));
        idleUntil(() -> Orders.list(pages[2]).getAdapter().getItemCount() == 0);

        Activity product = JobHarness.start(CommodityDetailActivity.class, new Intent().putExtra("id", 7L));
        // Waits until the more-comments link no longer reads 查看更多评价 > before opening the comment
        // list.
        idleUntil(() -> !"查看更多评价 >".equals(JobHarness.text(product, R.id.tv_commodity_more_comment)));
        JobHarness.click(product, R.id.tv_commodity_more_comment);
        Activity comments = JobHarness.next(product, CommodityCommentActivity.class);
        View c = Orders.rows((RecyclerView) comments.findViewById(R.id.rv_commodity_comment), 1).get(0);
        assertEquals("苹果很新鲜", text(c, R.id.tv_comment_content));
        assertEquals(4f, ((MaterialRatingBar) c.findViewById(R.id.rb_comment)).getRating(), 0.01);
        assertEquals(1, ((RecyclerView) c.findViewById(R.id.rv_comment_images)).getAdapter().getItemCount());
        // The image URL of the product's first comment, taken from the product API, is downloaded
        // and must match the picked file's byte length.
        String url = ApiProvider.getProductApi().viewInfoListUsing(1, 10, "P0007").blockingFirst().get(0).getContentImg();
        assertEquals(photo.length(), new URL(url).openStream().readAllBytes().length);

        // Back-to-home closes the success screen and the comment list but leaves the home activity
        // open.
        JobHarness.click(done, R.id.btn_comment_success_back_home);
        assertTrue(done.isFinishing() && comments.isFinishing());
        assertFalse(home[0].isFinishing());
    }

    /** A service order: no delivery ratings, a review without text is refused, then it closes the order on its detail screen. */
    @Test
    public void serviceOrderReviewNeedsText() {
        // A paid service order reads state 3 straight away, and its detail screen shows 待评价.
        JobHarness.login();
        String code = Orders.placeService(9);
        ApiProvider.getWalletApi().walletPay(code).blockingFirst();
        Activity detail = JobHarness.start(OrderDetailActivity2.class, Orders.byCode(code));
        idleUntil(() -> "待评价".equals(JobHarness.text(detail, R.id.tv_order_detail_order_status)));
        JobHarness.click(detail, R.id.btn_order_detail_action1);
        Activity screen = JobHarness.next(detail, SendCommentActivity.class);
        // A service review hides the delivery ratings group.
        assertEquals(View.GONE, screen.findViewById(R.id.group_send_comment_deliver).getVisibility());
        // Publishing with no text shows 请输入评论内容 and leaves the order at state 3. With text it
        // reaches state 4, and the still-open detail screen shows 交易成功.
        JobHarness.click(screen, R.id.tv_right_control);
        assertEquals("请输入评论内容", JobHarness.toast());
        JobHarness.settle(200);
        assertEquals(3, Orders.state(code));
        JobHarness.type(screen, R.id.et_send_comment_content, "打印很清晰");
        JobHarness.click(screen, R.id.tv_right_control);
        idleUntil(screen::isFinishing);
        assertEquals(4, Orders.state(code));
        assertEquals("交易成功", JobHarness.text(detail, R.id.tv_order_detail_order_status));
    }
}
