/*
 * Opens three wallet screens directly with the extras they read and checks that each comes up. The
 * bank place list returns the picked place as a result, the wallet password screen hands off to
 * the code screen, and the withdraw confirm screen inflates its amount field. Only a fresh stub
 * server is started, and no login is done.
 */
package com.alvilix.wallet;

import android.content.Intent;
import android.widget.ListView;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.moudle.wallet.BankPlaceListActivity;
import com.alvilix.moudle.wallet.WalletPasswordActivity;
import com.alvilix.moudle.wallet.WithDrawCashConfirmActivity;
import com.alvilix.register.SendCodeForSetWalletPassword;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.alvilix.AppRun.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing starts yet open when started with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

    @Test
    public void bankPlaceListWalletPasswordAndWithdrawConfirmOpen() throws Exception {
        AppRun.freshServer();
        BankPlaceListActivity places = Robolectric.buildActivity(BankPlaceListActivity.class).setup().get();
        ListView list = (ListView) places.findViewById(R.id.lv_bank_place_list);
        // The place list has six entries as soon as setup returns, with no wait for the server.
        assertEquals(6, list.getAdapter().getCount());
        shadowOf(list).performItemClick(2);
        assertTrue(places.isFinishing());
        // Picking position 2 finishes the screen with result code 4 and puts the place name in the
        // bankPlaceInfo extra.
        assertEquals(4, shadowOf(places).getResultCode());
        assertEquals("广州", shadowOf(places).getResultIntent().getStringExtra("bankPlaceInfo"));

        // requestCode is the extra the password screen reads, set here to 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletPasswordActivity.class).putExtra("requestCode", 1);
        WalletPasswordActivity password = Robolectric.buildActivity(WalletPasswordActivity.class, intent).setup().get();
        assertNotNull(password.findViewById(R.id.et_wallet_password));
        // Called with a null view, getPassword must start the code screen for setting the wallet
        // password.
        password.getPassword(null);
        started(password, SendCodeForSetWalletPassword.class);

        WithDrawCashConfirmActivity confirm = Robolectric.buildActivity(WithDrawCashConfirmActivity.class).setup().get();
        assertNotNull(confirm.findViewById(R.id.et_withdraw));
    }
}
