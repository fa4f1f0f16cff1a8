/*
 * Drives card binding end to end against a fresh stub server. The worker's card is cleared, the
 * wallet tab opens the bind screen, and the test fills in bank, card number and region through the
 * picker screens, checking that confirm refuses until every field is set. After a successful bind
 * it reads the stub State to see what the app sent. It then deletes the card from the success
 * screen and repeats the delete on a fresh copy of that screen, where the failure must close the
 * progress dialog and leave the screen open.
 */
package com.alvilix.wallet;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.moudle.wallet.BankListActivity;
import com.alvilix.moudle.wallet.BindActivity;
import com.alvilix.moudle.wallet.BindSuccessActivity;
import com.alvilix.others.MainActivity;
import com.alvilix.register.SetHomeChildRegionActivity;
import com.alvilix.register.SetHomeRegionActivity;
import com.alvilix.stubserver.State;
import com.alvilix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.alvilix.AppRun.back;
import static com.alvilix.AppRun.next;
import static com.alvilix.AppRun.open;
import static com.alvilix.AppRun.text;
import static com.alvilix.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindCardTest {

    @Test
    public void bindsACardPickedFromBankAndRegionListsThenDeletesIt() throws Exception {
        StubServer server = AppRun.freshServer();
        State.Worker worker = server.getState().workerByPhone(AppRun.PHONE);
        // With no card on the worker, the bind row leads to BindActivity rather than to
        // BindSuccessActivity, which it opens for a bound worker.
        worker.bankCard = null;
        AppRun.login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View tab = WalletRun.walletTab(main);
        // Waiting for the balance ensures the wallet loads have reached the tab before its bind
        // row is clicked.
        AppRun.waitFor("wallet", () -> "1280.0".equals(text(tab, R.id.tv_wallet_usable_balance)));
        tab.findViewById(R.id.rl_bind).performClick();
        BindActivity bind = next(main.get(), BindActivity.class);
        assertEquals("王建国", text(bind, R.id.tv_bind_real_name));

        // With nothing filled in, a direct call with a null view must only toast and send nothing.
        bind.onConfirmBind(null);
        assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());

        bind.onSelectorBank(null);
        IntentForResult toBanks = shadowOf(bind).getNextStartedActivityForResult();
        BankListActivity banks = open(BankListActivity.class, toBanks.intent);
        // Position 4 of the bank list is the bank asserted on the next lines.
        shadowOf((ListView) banks.findViewById(R.id.lv_bank_list)).performItemClick(4);
        back(bind, banks);
        assertEquals("建设银行", text(bind, R.id.tv_bank_name));
        type(bind, R.id.et_cardId, "6217000010002000300");
        // The toast is reset so the assertion below sees a toast from this confirm and not the one
        // before.
        ShadowToast.reset();
        bind.onConfirmBind(null);
        assertEquals("a place is still missing", "请输入完整信息", ShadowToast.getTextOfLatestToast());

        bind.onSelectBankPlace(null);
        IntentForResult toRegion = shadowOf(bind).getNextStartedActivityForResult();
        SetHomeRegionActivity region = open(SetHomeRegionActivity.class, toRegion.intent);
        ListView provinces = (ListView) region.findViewById(R.id.set_home_region_listview);
        // The province list fills from the stub server asynchronously, so clicking before it has
        // rows would click nothing.
        AppRun.waitFor("provinces", () -> provinces.getCount() > 0);
        shadowOf(provinces).performItemClick(0);
        IntentForResult toCity = shadowOf(region).getNextStartedActivityForResult();
        assertEquals("the bank branch of the region picker", 2, toCity.requestCode);
        SetHomeChildRegionActivity city = open(SetHomeChildRegionActivity.class, toCity.intent);
        ListView cities = (ListView) city.findViewById(R.id.set_home_child_region_listview);
        AppRun.waitFor("cities", () -> cities.getCount() > 0);
        shadowOf(cities).performItemClick(0);
        // Results go back in order, from the city picker to the region screen and then from the
        // region screen to the bind screen.
        back(region, city);
        back(bind, region);
        // The expected label is built from the stub's first province and its first child, which
        // are the rows clicked at position 0.
        State.Region province = server.getState().provinces.get(0);
        State.Region town = province.children.get(0);
        assertEquals(province.name + " - " + town.name, text(bind, R.id.tv_bankplace));

        bind.onConfirmBind(null);
        // The bind screen finishing shows that the bind request has been answered.
        AppRun.waitFor("bound", bind::isFinishing);
        assertEquals("建设银行", worker.bankCard.bankName);
        assertEquals("6217000010002000300", worker.bankCard.bankCard);
        // The stored cityId is the child region's id, not the province's.
        assertEquals(town.id, worker.bankCard.cityId);

        BindSuccessActivity done = next(bind, BindSuccessActivity.class);
        // The success screen shows the last four digits of 6217000010002000300, which are 0300.
        assertEquals("(尾号0300)", text(done, R.id.tv_bind_success_card_id));
        assertEquals("建设银行", text(done, R.id.tv_bind_success_bank_name));
        done.findViewById(R.id.tv_del_bankcard).performClick();
        // Deleting first asks for confirmation in a dialog, and its confirm button sends the
        // delete.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_take_order_confirm).performClick();
        AppRun.waitFor("deleted", done::isFinishing);
        assertNull(worker.bankCard);

        // The second success screen is built from the same intent, but the stub now holds no card,
        // so this delete is expected to fail.
        BindSuccessActivity again = open(BindSuccessActivity.class, done.getIntent());
        again.findViewById(R.id.tv_del_bankcard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_order_confirm).performClick();
        // The latest dialog after confirming is the one shown while the request runs.
        Dialog progress = ShadowDialog.getLatestDialog();
        // After the failure toast, the dialog must be closed and the screen must stay open.
        AppRun.toast("删除失败");
        assertFalse(progress.isShowing());
        assertFalse(again.isFinishing());
    }
}
