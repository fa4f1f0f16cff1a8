/*
 * Tests the wallet tab on the main screen after login: the balances and bound card it shows, the
 * screens its withdraw and card rows start, and how it reloads. reload waits until the tab's
 * request queue is empty, changes the stub balance, then pauses and resumes the main activity so
 * the tab loads again, and waits for the new value to appear. The gate test walks the real-name
 * states in order, then the wallet password and the card. It ends with an expired token sending
 * the user to the login screen.
 */
package com.alvilix.wallet;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.view.View;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.moudle.personal.realnameconfirm.RealNameCheckingActivity;
import com.alvilix.moudle.personal.realnameconfirm.RealNameConfirmFailActivity;
import com.alvilix.moudle.personal.realnameconfirm.RealNameFormActivity;
import com.alvilix.moudle.wallet.BindActivity;
import com.alvilix.moudle.wallet.BindSuccessActivity;
import com.alvilix.moudle.wallet.SendCodeForFindPassword;
import com.alvilix.moudle.wallet.WalletFragment;
import com.alvilix.moudle.wallet.WithDrawCashActivity;
import com.alvilix.others.MainActivity;
import com.alvilix.register.LoginActivity;
import com.alvilix.stubserver.State;
import com.alvilix.stubserver.StubServer;
import com.alvilix.utils.constent;
import com.android.volley.RequestQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Set;

import static com.alvilix.AppRun.started;
import static com.alvilix.AppRun.text;
import static com.alvilix.AppRun.toast;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WalletTabTest {
    private StubServer server;
    private State.Worker worker;
    private ActivityController<MainActivity> main;
    /**
     * The wallet tab's root view; it is reassigned when the fragment builds its view again.
     */
    private View tab;

    @Before
    public void openWalletTab() throws Exception {
        server = AppRun.freshServer();
        worker = server.getState().workerByPhone(AppRun.PHONE);
        AppRun.login();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        tab = WalletRun.walletTab(main);
    }

    /**
     * Once the tab's earlier loads have come back, shows it again (onResume reloads the wallet) and waits for
     * the balance the server now holds.
     */
    private void reload(double balance) throws Exception {
        // Earlier requests are waited out first so that a late answer from an older load cannot
        // overwrite the new balance.
        answered(queue(main.get().getFragmentManager().findFragmentById(R.id.main_fragment_layout)));
        worker.balance = balance;
        main.pause().resume();
        // The expected text is String.valueOf of a double, so 640.0 gives "640.0" and reload(1)
        // gives "1.0".
        shows(String.valueOf(balance));
    }

    private void shows(String balance) throws Exception {
        AppRun.waitFor("wallet " + balance, () -> balance.equals(text(tab, R.id.tv_wallet_usable_balance)));
    }

    /** The request queue of the wallet tab's view (each view the tab makes has its own). */
    private static RequestQueue queue(Fragment wallet) throws Exception {
        // Reads WalletFragment's private queue field by reflection, so the field name here must
        // match the field in the fragment.
        Field queue = WalletFragment.class.getDeclaredField("queue");
        queue.setAccessible(true);
        return (RequestQueue) queue.get(wallet);
    }

    /** Runs the main looper until the queue holds no request: each answer has reached the screen. */
    private static void answered(RequestQueue queue) throws Exception {
        // mCurrentRequests is Volley's private set of unfinished requests; reads lock on the set
        // itself.
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> requests = (Set<?>) current.get(queue);
        AppRun.waitFor("the wallet loads sent", () -> {
            synchronized (requests) {
                return requests.isEmpty();
            }
        });
    }

    private Intent tap(int id, Class<? extends Activity> expected) {
        tab.findViewById(id).performClick();
        // started returns the intent of the activity just launched and checks it is of the
        // expected class.
        return started(main.get(), expected);
    }

    @Test
    public void showsBalanceAndBoundCardAndOpensWithdrawAndCard() throws Exception {
        shows("1280.0");
        assertEquals("提现中金额：300.0元", text(tab, R.id.tv_total_draw_cash));
        // The total of 1580.0 is the usable 1280.0 plus the 300.0 being withdrawn.
        assertEquals("总金额：1580.0元", text(tab, R.id.tv_total_loan));
        assertEquals("工商银行", text(tab, R.id.tv_bank_name));
        assertEquals("(尾号3334)", text(tab, R.id.tv_card_end_num));

        Intent withdraw = tap(R.id.ll_with_draw_cash, WithDrawCashActivity.class);
        assertEquals("6222021001112223334", withdraw.getStringExtra("bankCard"));
        assertEquals(1280.0, withdraw.getDoubleExtra("totalMoney", 0), 0);
        Intent card = tap(R.id.rl_bind, BindSuccessActivity.class);
        // The card row passes the worker's id to the success screen.
        assertEquals(worker.id, card.getIntExtra("workerId", -1));

        tab.findViewById(R.id.ll_recharge).performClick();
        assertEquals("亲,别调皮,攻城狮正在开发中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadsAgainWhenItsViewIsMadeAgain() throws Exception {
        FragmentManager fm = main.get().getFragmentManager();
        Fragment wallet = fm.findFragmentById(R.id.main_fragment_layout);
        RequestQueue first = queue(wallet);
        // Detaching and then attaching rebuilds the fragment's view and its request queue, while
        // loads on the first queue may still be running.
        fm.beginTransaction().detach(wallet).commitNow();
        fm.beginTransaction().attach(wallet).commitNow();
        tab = wallet.getView();
        answered(first); // the first view's loads still write to the tab, whose fields now hold the new view
        reload(640.0);
    }

    @Test
    public void tapsPassRealNameThenWalletPasswordThenCard() throws Exception {
        worker.walletPassword = null;
        worker.bankCard = null;
        // Each row pairs a real-name status with the screen both rows must start; the password
        // step comes only once real name is done.
        Object[][] gates = {
                {State.REAL_NAME_NONE, RealNameFormActivity.class},
                {State.REAL_NAME_REVIEW, RealNameCheckingActivity.class},
                {State.REAL_NAME_FAILED, RealNameConfirmFailActivity.class},
                {State.REAL_NAME_DONE, SendCodeForFindPassword.class}};
        Intent last = null;
        for (int i = 0; i < gates.length; i++) {
            worker.realNameStatus = (String) gates[i][0];
            // i + 1 gives each pass its own balance (1.0, 2.0 and so on), so each wait sees that
            // pass's load and not the one before.
            reload(i + 1);
            @SuppressWarnings("unchecked") Class<? extends Activity> next = (Class<? extends Activity>) gates[i][1];
            tap(R.id.ll_with_draw_cash, next);
            last = tap(R.id.rl_bind, next);
        }
        // In the last pass, the card row starts the code screen with flagNum 2.
        assertEquals(2, last.getIntExtra("flagNum", 0));

        worker.walletPassword = "123456";
        reload(9);
        // With a password but no card, the bank name shows the add-card label.
        assertEquals("添加提现银行卡", text(tab, R.id.tv_bank_name));
        assertEquals("0", tap(R.id.ll_with_draw_cash, BindActivity.class).getStringExtra("isBankInfo"));
        assertEquals(worker.id, tap(R.id.rl_bind, BindActivity.class).getIntExtra("workerId", -1));

        // After the token expires, the load triggered by the resume is expected to toast and start
        // the login screen.
        server.expireToken(constent.getToken());
        main.pause().resume();
        toast("登录过期,请重新登录");
        started(main.get(), LoginActivity.class);
    }
}
