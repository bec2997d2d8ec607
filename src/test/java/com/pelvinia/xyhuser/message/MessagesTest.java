/*
 * Robolectric tests for message categories and message lists served by the harness backend. The
 * helpers read rows of the rv_message RecyclerView by adapter position, test a row's red point,
 * count adapter items, and delete a row by calling the ItemTouchHelper's callback directly.
 * categories() and list() start fresh screens and block until their data has arrived. Reopening
 * them therefore checks what the server holds after a message is read or deleted, while the open
 * screen shows the local change.
 */
package com.pelvinia.xyhuser.message;

import static com.pelvinia.xyhuser.JobHarness.click;
import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.login;
import static com.pelvinia.xyhuser.JobHarness.next;
import static com.pelvinia.xyhuser.JobHarness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.WebViewActivity;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.mine.MessageActivity;
import com.pelvinia.xyhuser.module.mine.MessageCategoryActivity;
import com.pelvinia.xyhuser.module.mine.MineShareRecommendPersonDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Message categories with unread marks, the list by type, open (read + jump) and delete. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * findViewHolderForAdapterPosition returns null until the row is bound and laid out, so this
     * returns null and callers poll on it.
     */
    private static View row(Activity a, int pos) {
        RecyclerView rv = a.findViewById(R.id.rv_message);
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(pos);
        return vh == null ? null : vh.itemView;
    }

    private static String rowText(Activity a, int pos, int id) {
        View v = row(a, pos);
        // A missing row gives null rather than an exception, so idleUntil can keep waiting.
        return v == null ? null : ((TextView) v.findViewById(id)).getText().toString();
    }

    private static boolean redPoint(Activity a, int pos) {
        // Unlike rowText, this needs the row to exist; callers check row() first. A visible point
        // marks unread messages.
        return row(a, pos).findViewById(R.id.view_red_point).getVisibility() == View.VISIBLE;
    }

    private static int count(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rv_message);
        // Counts the adapter's items, so rows not yet laid out are included.
        return rv.getAdapter().getItemCount();
    }

    /** A swipe as ItemTouchHelper ends it: its callback's onSwiped for that row. */
    private static void swipe(Activity a, int pos) {
        // ItemTouchHelper attaches itself to the list as an item decoration, which is how it is
        // found here. Its private mCallback is read by reflection and onSwiped is called with
        // LEFT, as at the end of a real swipe. It fails if the list has no helper.
        RecyclerView rv = a.findViewById(R.id.rv_message);
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                ItemTouchHelper.Callback cb = ReflectionHelpers.getField(rv.getItemDecorationAt(i), "mCallback");
                cb.onSwiped(rv.findViewHolderForAdapterPosition(pos), ItemTouchHelper.LEFT);
                return;
            }
        }
        throw new AssertionError("no swipe helper on the list");
    }

    /** The categories once the counts have come: the row at counted shows its red point. */
    private static MessageCategoryActivity categories(int counted) {
        MessageCategoryActivity cat = start(MessageCategoryActivity.class, new Intent());
        // Row 2 must be bound, so all three categories are shown, and the row at counted must show
        // its point before the counts count as loaded.
        idleUntil(() -> row(cat, 2) != null && redPoint(cat, counted));
        return cat;
    }

    /** A message list of these types once its first page has come (atLeast rows, 0: the empty view). */
    private static MessageActivity list(int[] types, int atLeast) {
        MessageActivity list = start(MessageActivity.class, new Intent().putExtra("title", "t").putExtra("types", types));
        // atLeast 0 waits for the empty view; otherwise it waits until row atLeast - 1 is bound.
        // For example, atLeast 1 waits for row 0.
        idleUntil(() -> atLeast == 0 ? list.findViewById(R.id.empty_error_view).getVisibility() == View.VISIBLE
                : row(list, atLeast - 1) != null);
        return list;
    }

    @Test
    public void homeIconOpensCategoriesThenReadAndDelete() {
        login();
        // Jump 0 opens home on its first tab, where the message icon sits.
        HomeActivity home = start(HomeActivity.class, new Intent().putExtra("jump", 0));
        click(home, R.id.iv_home_message);
        MessageCategoryActivity cat = next(home, MessageCategoryActivity.class);
        idleUntil(() -> row(cat, 0) != null && "新品上架".equals(rowText(cat, 0, R.id.tv_message_content)));
        idleUntil(() -> "注册奖励 20.00 元抵扣金".equals(rowText(cat, 2, R.id.tv_message_content)));
        assertEquals("系统消息", rowText(cat, 0, R.id.tv_message_title));
        assertTrue(redPoint(cat, 0));   // unread welcome (10001); the newest, 10006, is read
        assertTrue(!redPoint(cat, 1));  // no order messages
        assertTrue(redPoint(cat, 2));   // unread cash-back (10002)

        row(cat, 0).performClick();
        MessageActivity list = next(cat, MessageActivity.class);
        assertEquals("系统消息", list.getTitle().toString());
        idleUntil(() -> count(list) == 2);
        idleUntil(() -> row(list, 1) != null);
        // newest first: 新品上架 (10006, read), then 欢迎使用 (10001, unread, red point after the title)
        assertEquals("新品上架", rowText(list, 0, R.id.tv_message_title));
        assertEquals("欢迎使用", rowText(list, 1, R.id.tv_message_title));
        TextView title = row(list, 1).findViewById(R.id.tv_message_title);
        // Index 2 of getCompoundDrawables is the right-hand drawable, the red point after the
        // title of an unread message.
        assertNotNull(title.getCompoundDrawables()[2]);

        row(list, 1).performClick();
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("content").contains("新人首单享新人价"));
        // The same TextView loses its drawable at once, marked read locally before any reload.
        assertEquals(null, title.getCompoundDrawables()[2]);

        // the server took it as read: the system category loses its red point
        idleUntil(() -> !redPoint(categories(2), 0));

        // Removing 新品上架 at row 0 takes effect on screen at once, 2 rows becoming 1.
        swipe(list, 0);
        assertEquals(1, count(list));
        // deleted on the server: the system list now holds the welcome message only
        idleUntil(() -> count(list(new int[] {10001, 10005, 10006}, 1)) == 1);
        assertEquals("欢迎使用", rowText(list(new int[] {10001, 10005, 10006}, 1), 0, R.id.tv_message_title));
    }

    /** Cash-back opens the referral details; swiping the only row away leaves the empty view. */
    @Test
    public void cashBackJumpsToReferralAndEmptyListAfterLastDelete() {
        login();
        // Waits for the cash-back category, row 2, to show its unread point before opening it.
        MessageCategoryActivity cat = categories(2);
        row(cat, 2).performClick();
        MessageActivity list = next(cat, MessageActivity.class);
        idleUntil(() -> row(list, 0) != null);
        assertEquals(1, count(list));
        assertEquals("注册奖励 20.00 元抵扣金", rowText(list, 0, R.id.tv_message_content));
        row(list, 0).performClick();
        assertEquals(MineShareRecommendPersonDetailsActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // The jump leaves "1" in the static userId of the referral details activity.
        assertEquals("1", MineShareRecommendPersonDetailsActivity.userId);
        // categories(0) waits for the still-unread system row, then the cash-back row must have
        // lost its point.
        idleUntil(() -> !redPoint(categories(0), 2));

        swipe(list, 0);
        // Deleting the only row shows the empty view at once, without a reload.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_error_view).getVisibility());
        // A fresh list of type 10002 shows the empty view with zero items, so the server deleted
        // the message too.
        idleUntil(() -> count(list(new int[] {10002}, 0)) == 0);
    }
}
