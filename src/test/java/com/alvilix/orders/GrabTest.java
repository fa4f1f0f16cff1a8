/*
 * Drives the home screen, the list of offered orders, the order detail, its picture viewer and the
 * grab dialogs under Robolectric, against a stub server whose State each test edits before logging
 * in. Each test changes orders or workers in that State, swaps single routes with server.route to
 * force a thrown error or an unparsable answer, and puts every route back with
 * OrderRoutes.register before the next step. It then checks views, toasts and the State the server
 * was left with. The static helpers rows and tapRow are also imported by MyOrdersTest.
 */
package com.alvilix.orders;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.myorders.fragment.OrdersFragment;
import com.alvilix.others.MainActivity;
import com.alvilix.stubserver.OrderRoutes;
import com.alvilix.stubserver.State;
import com.alvilix.stubserver.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;

import static com.alvilix.AppRun.next;
import static com.alvilix.AppRun.pull;
import static com.alvilix.AppRun.tap;
import static com.alvilix.AppRun.text;
import static com.alvilix.AppRun.waitFor;
import static com.alvilix.orders.OrdersRun.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GrabTest {
    /**
     * Set anew by setUp before every test; tests read and change its State directly and reroute
     * its paths in the middle of a flow.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.freshServer();
    }

    /** Rows the list shows (the ListView's own count, less the pull header and footer). */
    static int rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        // For example, a count of 12 with one header and one footer gives 10 rows.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * Clicks a data row as a user would: row is counted from the first data row, so the header
     * count is added to get the adapter position, and the visible child is found relative to the
     * first visible position. Row 0 with one header gives position 1, which is child 1 when the
     * list starts at 0.
     */
    static void tapRow(PullToRefreshListView list, int row) {
        ListView lv = list.getRefreshableView();
        // Without this the Robolectric ListView has no laid-out children, and getChildAt would
        // return null.
        shadowOf(lv).populateItems();
        int pos = row + lv.getHeaderViewsCount();
        // The position is passed both as the position and as the id.
        lv.performItemClick(lv.getChildAt(pos - lv.getFirstVisiblePosition()), pos, pos);
    }

    @Test
    public void homeShowsTheOrderTotalAndUnreadBadge() throws Exception {
        AppRun.login();
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View home = main.findViewById(R.id.main_fragment_layout);
        // The badge becomes visible only once the home screen's data has arrived, so the asserted
        // count is only checked after this wait.
        waitFor("the badge", () -> home.findViewById(R.id.main_order_number).getVisibility() == View.VISIBLE);
        assertEquals("5", text(home, R.id.main_order_number));
        // Each check advances the main looper by 50 ms so the animated counter can move on; the
        // fourth digit reaching 1 marks the end of the roll.
        waitFor("the counter", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the roll starts 20 ms later
            return text(home, R.id.tx_num4).equals("1");
        });
        // The five digit views read together give the total, here 10 padded to 00010.
        assertEquals("00010", text(home, R.id.tx_num1) + text(home, R.id.tx_num2) + text(home, R.id.tx_num3)
                + text(home, R.id.tx_num4) + text(home, R.id.tx_num5));
        home.findViewById(R.id.rl_offer).performClick();
        // The offer tile only shows a toast and starts nothing.
        assertEquals("亲，别调皮，攻城狮正在开发中...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grabListShowsItsEmptyViewWhenNothingIsOffered() throws Exception {
        // Clearing the worker's counties and setting cityId to -1 before login leaves the server
        // nothing to offer this worker.
        State.Worker me = server.getState().workerByPhone(AppRun.PHONE);
        me.countyIds.clear();
        me.cityId = -1;
        AppRun.login();
        final OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        waitFor("the empty view", () -> orders.findViewById(R.id.ll_order_no_info).getVisibility() == View.VISIBLE);
        // The list view itself is hidden, not merely left with no rows.
        assertEquals(View.GONE, orders.findViewById(R.id.orders_listview).getVisibility());
    }

    @Test
    public void grabListDetailPicturesGrabAndBookNow() throws Exception {
        State state = server.getState();
        for (int i = 0; i < 6; i++) { // 11 waiting orders: two pages
            // A round trip through GSON gives a copy that shares no objects with order 11; its
            // order number is cleared so the copy does not carry order 11's number.
            State.Order copy = StubServer.GSON.fromJson(StubServer.GSON.toJson(state.orders.get(11)), State.Order.class);
            copy.orderNum = null;
            state.addOrder(copy);
        }
        String noon = State.time("+30d").substring(0, 11) + "12:00:00"; // the newest: first row, over 30 days left
        // Order 14 gets this audit time so that it comes first in the list, which the detail check
        // below relies on.
        state.orders.get(14).auditTime = noon;
        AppRun.login();
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        main.findViewById(R.id.rl_grab).performClick();
        ActivityController<OrdersActivity> ordersCtl =
                Robolectric.buildActivity(OrdersActivity.class, AppRun.started(main, OrdersActivity.class)).setup();
        final OrdersActivity orders = ordersCtl.get();
        final PullToRefreshListView list = (PullToRefreshListView) orders.findViewById(R.id.orders_listview);
        // A page holds 10 rows, so 11 waiting orders fill page 0 and leave one for page 1.
        waitFor("page 0", () -> rows(list) == 10);
        server.route("/app/order/fixed.do", r -> {
            throw new IllegalStateException("down");
        });
        pull(list, true); // fails: the next pull-up still asks for page 1
        AppRun.toast("请求错误");
        OrderRoutes.register(server);
        pull(list, true);
        waitFor("page 1", () -> rows(list) == 11);
        server.route("/app/order/fixed.do", r -> "not json");
        pull(list, false); // an unparsable first page empties the list
        waitFor("no rows", () -> rows(list) == 0);
        OrderRoutes.register(server);
        pull(list, false);
        waitFor("page 0 again", () -> rows(list) == 10);
        pull(list, true);
        waitFor("page 1 again", () -> rows(list) == 11);

        // the detail of the first row carries that row's own deadline, not the last row's
        tapRow(list, 0);
        final OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        waitFor("the detail", () -> text(detail, R.id.order_detail_orderno).length() > 0);
        assertEquals(state.orders.get(14).orderNum, text(detail, R.id.order_detail_orderno));
        // The expected deadline is the audit time plus 3 days. For example, 2,865,600,000 ms left
        // is 33 days (2,851,200,000 ms) and 14,400,000 ms, which is 4 hours, so the text must
        // start with 33 days and 4 hours.
        long left = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(noon).getTime() + 3 * 86400000L
                - System.currentTimeMillis();
        assertTrue(text(detail, R.id.order_detail_countdown), text(detail, R.id.order_detail_countdown)
                .startsWith("距离截止" + left / 86400000 + "天" + left % 86400000 / 3600000 + "小时"));
        ordersCtl.pause().stop().restart().start().resume(); // back at the list: its first page
        waitFor("page 0 on return", () -> rows(list) == 10);

        // its goods pictures, saved
        detail.findViewById(R.id.ll_custom_message).findViewById(R.id.iv_order_detail_goods).performClick();
        final OrderDetailImage viewer = next(detail, OrderDetailImage.class);
        // This click comes before the wait for a picture, so it checks that saving with no picture
        // does not break the viewer.
        viewer.findViewById(R.id.iv_img_save).performClick(); // before the picture came: nothing to save yet
        final ViewGroup pages = (ViewGroup) viewer.findViewById(R.id.vg);
        // A picture counts as loaded once the first page is an ImageView with a drawable.
        waitFor("a picture", () -> pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0)).getDrawable() != null);
        viewer.findViewById(R.id.iv_img_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // a second worker grabs it first: this worker's grab is refused with the server's message
        State.Worker other = StubServer.GSON.fromJson(StubServer.GSON.toJson(state.workers.get(1)), State.Worker.class);
        // A different phone makes the copy a separate worker rather than a second login of the
        // same one.
        other.phone = "13900139000";
        String otherToken = state.issueToken(state.addWorker(other));
        // The other worker's grab of order 14 reaches the server before this worker confirms, so
        // the confirm below gets the server's refusal.
        OrdersRun.post(server, "/erp/app/order/grab.do", "token=" + otherToken + "&orderId=14");
        tap(detail, "立即抢单");
        final Dialog mine = dialog();
        mine.findViewById(R.id.btn_take_order_confirm).performClick();
        // The refusal replaces the text in the same dialog, which is why the wait reads the
        // content view of that dialog rather than looking for a new one.
        waitFor("the refusal", () -> text(mine.getWindow().getDecorView(), R.id.tv_dialog_content1).equals("手慢了，该订单已被其他师傅抢走"));
        mine.cancel(); // left with Back: the next dialog still grabs

        // another order, grabbed: "立即预约客户" lands on the orders tab
        Intent second = new Intent(orders, OrderDetailActivity.class).putExtra("orderId", 12);
        // Order 12 is opened directly by id, without going through the list.
        OrderDetailActivity detail2 = Robolectric.buildActivity(OrderDetailActivity.class, second).setup().get();
        tap(detail2, "立即抢单");
        final Dialog ask = dialog();
        ask.findViewById(R.id.btn_take_order_confirm).performClick();
        // A successful grab replaces the confirm dialog with a new one, so a different dialog
        // object marks that the server answered.
        waitFor("the grab", () -> dialog() != ask);
        assertEquals(1, state.orders.get(12).workerId);
        // The grab gives order 12 to worker 1, the logged-in worker, and moves it to status 3.
        assertEquals(3, state.orders.get(12).status);
        dialog().findViewById(R.id.btn_take_order_confirm).performClick();
        assertTrue(detail2.isFinishing());
        Intent back = shadowOf(detail2).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The intent that the detail started is delivered to the existing MainActivity, as a
        // singleTask activity would receive it.
        mainCtl.newIntent(back); // MainActivity is singleTask
        // Idling runs the pending fragment transaction before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = main.getFragmentManager().findFragmentById(R.id.main_fragment_layout);
        assertTrue(shown instanceof OrdersFragment);
    }

    @Test
    public void detailThatCannotBeReadClosesItsLoadingDialog() throws Exception {
        AppRun.login();
        // A null answer makes the route throw; the other answer is a refusal with code -1 and its
        // own message.
        String[] answers = {null, StubServer.refusal(-1, "失败")};
        for (final String answer : answers) {
            // The route is replaced on every pass, so each opening of the detail meets only that
            // pass's answer.
            server.route("/app/order/orderinfo.do", r -> {
                if (answer == null) {
                    throw new IllegalStateException("down");
                }
                return answer;
            });
            AppRun.open(OrderDetailActivity.class, new Intent().putExtra("orderId", 12));
            AppRun.toast(answer == null ? "网络错误" : "失败");
            // Whichever way loading fails, the loading dialog must be closed once the message has
            // shown.
            assertFalse(dialog().isShowing());
        }
    }
}
