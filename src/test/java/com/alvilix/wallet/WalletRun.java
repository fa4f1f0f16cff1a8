package com.alvilix.wallet;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.moudle.wallet.WithDrawCashActivity;
import com.alvilix.others.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the wallet tests. */
final class WalletRun {
    private WalletRun() {
    }

    /** The main screen with its wallet tab shown; returns the tab's view. */
    static View walletTab(ActivityController<MainActivity> main) {
        ((RadioButton) main.get().findViewById(R.id.footer_wollet)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get().getFragmentManager().findFragmentById(R.id.main_fragment_layout).getView();
    }

    /** The withdraw screen as the wallet tab opens it for the seeded worker. */
    static WithDrawCashActivity withdrawScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithDrawCashActivity.class)
                .putExtra("bankCard", "6222021001112223334").putExtra("bankName", "工商银行")
                .putExtra("totalMoney", 1280.0);
        return AppRun.open(WithDrawCashActivity.class, intent);
    }

    /** Taps the keys of the view's key pad (e.g. PasswordView's) for each character. */
    static void press(View root, String keys) {
        for (char k : keys.toCharArray()) {
            key((ViewGroup) root, String.valueOf(k)).performClick();
        }
    }

    private static View key(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && label.contentEquals(((TextView) v).getText()) && v.hasOnClickListeners()) {
                return v;
            }
            View found = v instanceof ViewGroup ? key((ViewGroup) v, label) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** How many records the list holds (its own header and footer rows left out). */
    static int count(PullToRefreshListView list) {
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    /** Row i of the list as its adapter draws it (the list's own header row comes first). */
    static View row(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        return lv.getAdapter().getView(i + 1, null, lv);
    }
}
