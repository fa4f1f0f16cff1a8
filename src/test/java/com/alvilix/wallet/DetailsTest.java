/*
 * Checks the list of income records and withdrawals. Three older account logs are added to the
 * worker, and the first page of ten rows is checked for customer, serial number and withdrawal
 * states. The test then pages on after one failed load-more, opens a withdrawal row and an income
 * row in the content screen, and checks a refresh the server refuses as well as a refresh after
 * the records shrink.
 */
package com.alvilix.wallet;

import android.view.View;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.moudle.wallet.BothEndContentActivity;
import com.alvilix.moudle.wallet.BothEndDetailsActivity;
import com.alvilix.stubserver.State;
import com.alvilix.stubserver.StubServer;
import com.alvilix.stubserver.WalletRoutes;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.alvilix.AppRun.next;
import static com.alvilix.AppRun.text;
import static com.alvilix.AppRun.toast;
import static com.alvilix.wallet.WalletRun.count;
import static com.alvilix.wallet.WalletRun.row;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    /**
     * This stub path serves the list pages; pullUpWhileDown and the refusal step below swap its
     * handler for a while.
     */
    private static final String RECEIPTS = "/app/worker/receiptsBranchDetail.do";

    /**
     * The list's own header row sits at position 0, so record i is clicked at i + 1, passed as
     * both position and id.
     */
    private static BothEndContentActivity tap(BothEndDetailsActivity details, PullToRefreshListView list, int i) {
        list.getRefreshableView().performItemClick(null, i + 1, i + 1);
        return next(details, BothEndContentActivity.class);
    }

    @Test
    public void listsIncomeAndWithdrawalsByPageAndOpensARecord() throws Exception {
        StubServer server = AppRun.freshServer();
        State.Worker worker = server.getState().workerByPhone(AppRun.PHONE);
        // The three older records come after the stub's seeded ones, so a second page exists; the
        // last one, OLD2, is expected as record 10.
        for (int i = 0; i < 3; i++) {
            State.AccountLog old = new State.AccountLog();
            old.money = 100 + i;
            old.createTime = "2020-01-0" + (i + 1) + " 10:00:00";
            old.accountLogSn = "OLD" + i;
            worker.records.add(old);
        }
        AppRun.login();
        BothEndDetailsActivity details = Robolectric.buildActivity(BothEndDetailsActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) details.findViewById(R.id.lv_wallet_income_details);
        AppRun.waitFor("page 0", () -> count(list) == 10);

        assertEquals("客户: 周敏", text(row(list, 0), R.id.tv_both_end_details_customer_name));
        assertEquals("流水号: W0002", text(row(list, 1), R.id.tv_both_end_details_content_order_num));
        assertEquals("提现审核中", text(row(list, 1), R.id.tv_both_end_details_content_state));
        assertEquals("提现成功", text(row(list, 3), R.id.tv_both_end_details_content_state));
        assertEquals("提现审核失败", text(row(list, 4), R.id.tv_both_end_details_content_state));

        // A load-more fails first; the next pull up must still bring record 10, so a failed page
        // load does not lose that page.
        WalletRun.pullUpWhileDown(server, RECEIPTS, list);
        AppRun.pull(list, true);
        AppRun.waitFor("page 1", () -> count(list) == 11);
        assertEquals("订单: OLD2", text(row(list, 10), R.id.tv_both_end_details_content_order_num));
        AppRun.pull(list, true);
        // With no records left, a further pull up gives the no-more toast instead of new rows.
        toast("无更多明细");

        BothEndContentActivity paid = tap(details, list, 3);
        assertEquals("余额提现", text(paid, R.id.tv_both_end_content_type));
        assertEquals("支出：", text(paid, R.id.tv_both_end_content_loan_type));
        assertEquals("W0001", text(paid, R.id.tv_both_end_content_transaction));
        // The upstream-info block stays hidden for a withdrawal record.
        assertEquals(View.GONE, paid.findViewById(R.id.rl_info_from_up).getVisibility());
        BothEndContentActivity income = tap(details, list, 0);
        assertEquals("订单收入", text(income, R.id.tv_both_end_content_type));
        assertEquals("260.0元", text(income, R.id.tv_both_end_content_loan));
        assertEquals("A0009", text(income, R.id.tv_both_end_content_transaction));
        // The income record's order number is the orderSn of the worker's first stub record.
        assertEquals(worker.records.get(0).orderSn, text(income, R.id.tv_both_end_content_order_num));

        // While refresh is refused, the shown count must fall to zero; shown() is used because it
        // reads what the ListView itself shows.
        server.route(RECEIPTS, r -> StubServer.refusal(-1, "失败"));
        AppRun.pull(list, false);
        AppRun.waitFor("refused refresh", () -> WalletRun.shown(list) == 0);
        // Re-registering the wallet routes restores the normal handler before the next refresh.
        WalletRoutes.register(server);
        // Only two records are kept, so a good refresh must replace the list rather than add to
        // it.
        worker.records.subList(2, worker.records.size()).clear();
        AppRun.pull(list, false);
        AppRun.waitFor("shorter list", () -> count(list) == 2);
        assertEquals("客户: 周敏", text(row(list, 0), R.id.tv_both_end_details_customer_name));
    }
}
