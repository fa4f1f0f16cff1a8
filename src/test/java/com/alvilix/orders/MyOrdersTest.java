/*
 * Covers the three my-orders tabs inside MainActivity and the order search screens, with the stub
 * server's State deciding which orders each list shows. The tests give orders to worker 1, the
 * logged-in worker, and set their status; here 3 to 5 count as in process and 6 as finished. tab
 * reads whatever fragment the orders container holds and listOf waits until it is the expected tab
 * with the expected row count, because both the tab swap and the load run asynchronously. Paging
 * is checked by rerouting myorder.do to throw or to answer with text that is not JSON and then
 * counting log entries and rows.
 */
package com.alvilix.orders;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.myorders.ProcessOrdersDetail;
import com.alvilix.myorders.SearchOrder;
import com.alvilix.myorders.SearchOrderListActivity;
import com.alvilix.myorders.fragment.AllOrdersFragment;
import com.alvilix.myorders.fragment.CompleteOrdersFragment;
import com.alvilix.myorders.fragment.ProcessOrdersFragment;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.alvilix.AppRun.next;
import static com.alvilix.AppRun.pull;
import static com.alvilix.AppRun.text;
import static com.alvilix.AppRun.type;
import static com.alvilix.AppRun.waitFor;
import static com.alvilix.orders.GrabTest.rows;
import static com.alvilix.orders.GrabTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
    /**
     * Set anew by setUp before each test; its State is edited in place while screens are open.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.freshServer();
    }

    static Fragment tab(Activity main) {
        // Returns null until a tab fragment has been added to the container.
        return main.getFragmentManager().findFragmentById(R.id.fragment_orders_mainfragment);
    }

    /**
     * Waits, using the caller's Activity, until the container holds a fragment of the given type
     * whose view is built and whose list shows exactly that many rows, then returns that list.
     */
    static PullToRefreshListView listOf(final Activity main, final Class<?> type, final int listId, final int rows)
            throws Exception {
        waitFor(type.getSimpleName() + " with " + rows + " rows", () -> {
            Fragment f = tab(main);
            // The type check comes first so that a previous tab's fragment with the same row count
            // is not taken for the new one.
            return type.isInstance(f) && f.getView() != null
                    && rows(((PullToRefreshListView) f.getView().findViewById(listId))) == rows;
        });
        // The list is looked up again after the wait, because the fragment that passed the check
        // is the one now in the container.
        return (PullToRefreshListView) tab(main).getView().findViewById(listId);
    }

    @Test
    public void tabsPageShowEmptyAndKeepTheirListAfterReturning() throws Exception {
        State state = server.getState();
        State.Order eleventh = state.orders.get(11);
        // Giving order 11 to worker 1 with status 3 makes it the eleventh order on the all tab, so
        // page 0 shows 10 rows and a pull-up adds one.
        eleventh.workerId = 1;
        eleventh.status = 3;
        eleventh.orderGetTime = State.now();
        AppRun.login();
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = ctl.get();
        main.findViewById(R.id.footer_order).performClick();
        PullToRefreshListView all = listOf(main, AllOrdersFragment.class, R.id.fragment_orders_all_listview, 10);
        pull(all, true);
        listOf(main, AllOrdersFragment.class, R.id.fragment_orders_all_listview, 11);

        main.findViewById(R.id.personal_orders_tab_2_btn).performClick();
        listOf(main, CompleteOrdersFragment.class, R.id.fragment_orders_complete_listview, 5);
        main.findViewById(R.id.personal_orders_tab_3_btn).performClick();
        PullToRefreshListView process = listOf(main, ProcessOrdersFragment.class, R.id.fragment_orders_process_listview, 6);
        // Tapping the first in-process row starts the in-process detail screen.
        tapRow(process, 0);
        assertEquals(ProcessOrdersDetail.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ctl.pause().stop().restart().start().resume(); // back from the order
        shadowOf(Looper.getMainLooper()).idle();
        // After the return the list is looked up again and must still show its 6 rows rather than
        // an empty or reloaded list.
        process = listOf(main, ProcessOrdersFragment.class, R.id.fragment_orders_process_listview, 6);

        // every order in process finished elsewhere: a pull-down shows the empty view
        for (State.Order o : state.orders.values()) {
            // Orders of worker 1 with status 3 to 5 are moved to 6, so the next load of the
            // in-process tab finds none.
            if (o.workerId == 1 && o.status >= 3 && o.status <= 5) {
                o.status = 6;
            }
        }
        pull(process, false);
        // The empty view belongs to the in-process fragment's layout, not to the list.
        final View empty = tab(main).getView().findViewById(R.id.ll_order_pro_no_info);
        waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(process));
    }

    /**
     * On each tab and on a search by today's order numbers: a pull-up that fails and one that finds no
     * more leave the next pull-up on page 2, and a pull-down with an unparsable answer empties the list.
     */
    @Test
    public void listsKeepTheirPageAfterAFailedOrEmptyPullUp() throws Exception {
        State state = server.getState();
        final State.Order eleventh = state.orders.get(11);
        AppRun.login();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.footer_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The search screen has no tab button, so its entry is 0 and is never clicked.
        int[] tabs = {R.id.personal_orders_tab_1_btn, R.id.personal_orders_tab_2_btn, R.id.personal_orders_tab_3_btn, 0};
        int[] lists = {R.id.fragment_orders_all_listview, R.id.fragment_orders_complete_listview,
                R.id.fragment_orders_process_listview, R.id.search_orders_listview};
        // Null for the search pass, which opens its own activity instead of waiting for a tab.
        Class<?>[] types = {AllOrdersFragment.class, CompleteOrdersFragment.class, ProcessOrdersFragment.class, null};
        // The status each pass gives to all of worker 1's orders, choosing which list they appear
        // in: 3 for all, 6 for complete, 4 for in process and 5 for the search.
        int[] statuses = {3, 6, 4, 5};
        for (int t = 0; t < 4; t++) {
            // Each pass ends with an unparsable route for myorder.do, so every route is restored
            // before the next list loads.
            OrderRoutes.register(server);
            // Order 11 is taken away from worker 1 at the start of each pass, so every list starts
            // with exactly 10 rows.
            eleventh.workerId = 0;
            eleventh.status = 0;
            for (State.Order o : state.orders.values()) {
                if (o.workerId == 1) {
                    o.status = statuses[t];
                }
            }
            PullToRefreshListView list;
            if (t < 3) {
                main.findViewById(tabs[t]).performClick();
                list = listOf(main, types[t], lists[t], 10);
            } else {
                // Today's date in yyyyMMdd is used as the search text for order numbers, as the
                // method comment states.
                String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
                Activity found = AppRun.open(SearchOrderListActivity.class,
                        new Intent().putExtra("type", "订单号").putExtra("searchContent", today));
                list = (PullToRefreshListView) found.findViewById(lists[t]);
            }
            final PullToRefreshListView shown = list;
            waitFor("10 rows", () -> rows(shown) == 10);
            server.route("/app/order/myorder.do", r -> {
                throw new IllegalStateException("down");
            });
            // The count of log entries with this tag, full-width colon included, is taken before
            // the pull so that the wait can see a new failure being logged.
            final int errors = ShadowLog.getLogsForTag("ex：").size();
            pull(list, true);
            waitFor("the failure", () -> ShadowLog.getLogsForTag("ex：").size() > errors);
            OrderRoutes.register(server);
            // A pull-up that finds nothing more adds no rows, so a new log entry with this tag is
            // the only sign that the answer came.
            final int answers = ShadowLog.getLogsForTag("orderResult").size();
            pull(list, true);
            waitFor("no more", () -> ShadowLog.getLogsForTag("orderResult").size() > answers);
            // Order 11 is given back to worker 1 only now, so the third pull-up finds one more
            // order; reaching 11 rows shows that the failed and the empty pull-ups both left the
            // next request on page 2.
            eleventh.workerId = 1;
            eleventh.status = statuses[t];
            eleventh.orderGetTime = State.now();
            pull(list, true);
            waitFor("page 2", () -> rows(shown) == 11);
            // An answer that is not JSON on a pull-down must empty the list rather than keep the
            // old rows.
            server.route("/app/order/myorder.do", r -> "not json");
            pull(list, false);
            waitFor("the emptied list", () -> rows(shown) == 0);
        }
    }

    @Test
    public void searchByOrderNumberNameOrPhone() throws Exception {
        AppRun.login();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.footer_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.iv_search).performClick();
        SearchOrder search = next(main, SearchOrder.class);
        // Searching before a type is chosen is refused with a toast.
        search.findViewById(R.id.doSearch).performClick();
        assertEquals("搜索类型不能为空", ShadowToast.getTextOfLatestToast());

        // Each case is a search type, the text to search for, and the number of rows expected.
        String[][] cases = {{"订单号", server.getState().orders.get(3).orderNum, "1"}, {"客户名", "周敏", "2"},
                {"客户电话", "13600001111", "1"}, {"客户名", "没有这个人", "0"}};
        for (int i = 0; i < cases.length; i++) {
            search.findViewById(R.id.tv_search_type).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView types = (ListView) popup.getContentView().findViewById(R.id.ls_search_info);
            // The item index comes from the popup's order of types, so this list must match the
            // order the popup shows them in.
            shadowOf(types).performItemClick(java.util.Arrays.asList("订单号", "客户名", "客户电话").indexOf(cases[i][0]));
            assertEquals(cases[i][0], text(search, R.id.tv_search_type));
            final int answers = ShadowLog.getLogsForTag("orderResult").size();
            // The first case first types a single space to reach the blank-keyword message, then
            // types the real order number.
            type(search, R.id.et_search_content, i == 0 ? " " : cases[i][1]);
            search.findViewById(R.id.doSearch).performClick();
            if (i == 0) {
                assertEquals("请输入搜索关键词", text(search, R.id.tv_search_order_desc));
                type(search, R.id.et_search_content, cases[i][1]);
                search.findViewById(R.id.doSearch).performClick();
            }
            final SearchOrderListActivity found = next(search, SearchOrderListActivity.class);
            final int want = Integer.parseInt(cases[i][2]);
            final PullToRefreshListView list = (PullToRefreshListView) found.findViewById(R.id.search_orders_listview);
            // the screen logs each answer it gets: with no rows, that is the only sign it came
            waitFor(cases[i][1], () -> ShadowLog.getLogsForTag("orderResult").size() > answers && rows(list) == want);
            // The first case found order 3 by its number, so tapping its row starts a detail for
            // order id 3.
            if (i == 0) {
                tapRow(list, 0);
                assertEquals(3, shadowOf(found).getNextStartedActivity().getIntExtra("orderId", -1));
            }
        }
    }
}
