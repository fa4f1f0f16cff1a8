/*
 * Checks the withdrawal history list. One seeded withdrawal is approved and eight older ones are
 * added, then the first page of ten rows is checked for bank and card tail, serial number, amount,
 * state and the failure-reason block. The test then pages on after one failed load-more, checks a
 * refresh the server refuses, and finally checks that an empty result hides the list and shows the
 * no-info view.
 */
package com.alvilix.wallet;

import android.view.View;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.moudle.wallet.WithDrawCashHistoryActivity;
import com.alvilix.stubserver.State;
import com.alvilix.stubserver.StubServer;
import com.alvilix.stubserver.WalletRoutes;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.alvilix.AppRun.text;
import static com.alvilix.wallet.WalletRun.count;
import static com.alvilix.wallet.WalletRun.row;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private static final String DRAW_DETAIL = "/app/worker/drawMoneyDetail.do";

    @Test
    public void listsWithdrawalsByPageWithTheirStates() throws Exception {
        StubServer server = AppRun.freshServer();
        State.Worker worker = server.getState().workerByPhone(AppRun.PHONE);
        // W0002 is the top row, and the state asserted for row 0 is its state after this approval.
        server.getState().approveWithdrawal("W0002");
        // The eight older withdrawals push the total past one page; the card of OLD7 is
        // 6216600000000000 followed by 107, so its tail is 0107, as asserted for row 10.
        for (int i = 0; i < 8; i++) {
            State.Withdrawal old = new State.Withdrawal();
            old.withdrawalSn = "OLD" + i;
            old.bankName = "中国银行";
            old.bankCard = "6216600000000000" + (100 + i);
            old.createTimeStr = "2020-01-01 10:00:00";
            old.money = 50;
            worker.withdrawals.add(old);
        }
        AppRun.login();
        WithDrawCashHistoryActivity history = Robolectric.buildActivity(WithDrawCashHistoryActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) history.findViewById(R.id.lv_drawcash_history);
        AppRun.waitFor("page 0", () -> count(list) == 10);

        // The card tail is the last four digits of the bound card, 3334.
        assertEquals("工商银行（尾号3334）", text(row(list, 0), R.id.tv_draw_cash_bank_card_num));
        assertEquals("流水号：W0002", text(row(list, 0), R.id.tv_draw_cash_order_num));
        assertEquals("300.0元", text(row(list, 0), R.id.tv_drawcash_history_hilt));
        assertEquals("未打款", text(row(list, 0), R.id.tv_drawcash_state));
        assertEquals("提现成功", text(row(list, 1), R.id.tv_drawcash_state));
        View failed = row(list, 2);
        assertEquals("提现失败", text(failed, R.id.tv_drawcash_state));
        // Only the failed row shows the failure block with its reason; for row 1 the block stays
        // gone.
        assertEquals(View.VISIBLE, failed.findViewById(R.id.ll_draw_cash_fail).getVisibility());
        assertEquals("银行卡户名不符", text(failed, R.id.tv_drawcash_reason2));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.ll_draw_cash_fail).getVisibility());

        WalletRun.pullUpWhileDown(server, DRAW_DETAIL, list);
        AppRun.pull(list, true);
        AppRun.waitFor("page 1", () -> count(list) == 11);
        assertEquals("中国银行（尾号0107）", text(row(list, 10), R.id.tv_draw_cash_bank_card_num));
        // The added records set no state, and they are expected to show the application state.
        assertEquals("提现申请中", text(row(list, 10), R.id.tv_drawcash_state));

        server.route(DRAW_DETAIL, r -> StubServer.refusal(-1, "失败"));
        AppRun.pull(list, false);
        AppRun.waitFor("refused refresh", () -> WalletRun.shown(list) == 0);
        WalletRoutes.register(server);
        // With no withdrawals left, the next refresh returns an empty list.
        worker.withdrawals.clear();
        AppRun.pull(list, false);
        AppRun.waitFor("no withdrawals", () -> history.findViewById(R.id.ll_wallet_history_no_info).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }
}
