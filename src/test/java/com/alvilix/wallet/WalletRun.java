/*
 * Shared helpers for the wallet tests: opening the wallet tab and the withdraw screen, tapping
 * on-screen key pads, forcing one failed page load, and reading a PullToRefreshListView's records
 * and rows. The list helpers all allow for the header row that sits at position 0 of the inner
 * ListView.
 */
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
import com.alvilix.stubserver.StubServer;
import com.alvilix.stubserver.WalletRoutes;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the wallet tests. */
final class WalletRun {
    private WalletRun() {
    }

    /** The main screen with its wallet tab shown; returns the tab's view. */
    static View walletTab(ActivityController<MainActivity> main) {
        ((RadioButton) main.get().findViewById(R.id.footer_wollet)).performClick();
        // Idling the main looper runs the fragment switch queued by the click before the fragment
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get().getFragmentManager().findFragmentById(R.id.main_fragment_layout).getView();
    }

    /** The withdraw screen as the wallet tab opens it for the seeded worker. */
    static WithDrawCashActivity withdrawScreen() {
        // These extras match the seeded worker's card and balance, the same ones WalletTabTest
        // checks the tab sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithDrawCashActivity.class)
                .putExtra("bankCard", "6222021001112223334").putExtra("bankName", "工商银行")
                .putExtra("totalMoney", 1280.0);
        return AppRun.open(WithDrawCashActivity.class, intent);
    }

    /** Taps the keys of the view's key pad (e.g. PasswordView's) for each character. */
    static void press(View root, String keys) {
        for (char k : keys.toCharArray()) {
            // root must be a ViewGroup; if a key is not found, key returns null and the click
            // throws a NullPointerException.
            key((ViewGroup) root, String.valueOf(k)).performClick();
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals the label and that has a click
     * listener; views with the same text but no listener are passed over.
     */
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

    /** Pulls the list up while the server's path is down; returns once the screen has had the failure. */
    static void pullUpWhileDown(StubServer server, String path, PullToRefreshListView list) throws Exception {
        // Every request to the path throws inside the stub handler until the routes are registered
        // again.
        server.route(path, r -> {
            throw new IllegalStateException("down");
        });
        // The log is cleared so that only an onError from this pull can end the wait.
        ShadowLog.reset();
        AppRun.pull(list, true);
        AppRun.waitFor("the failed load", () -> ShadowLog.getLogsForTag("LoadData").stream().anyMatch(l -> "onError".equals(l.msg)));
        // The normal routes come back once the failure has been seen, so the next pull succeeds.
        WalletRoutes.register(server);
    }

    /** How many records the list holds (its own header and footer rows left out). */
    static int count(PullToRefreshListView list) {
        // The wrapped adapter holds only records, because the header and footer rows belong to the
        // HeaderViewListAdapter around it.
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    /** How many records the list view itself was told of (what it shows), header and footer left out. */
    static int shown(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        // Unlike count, this reads the ListView's own count, which changes only when the view has
        // been told of new data.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Row i of the list as its adapter draws it (the list's own header row comes first). */
    static View row(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        // The adapter is asked for a fresh view at i + 1, past the header, with no view to reuse,
        // so the row reflects current data.
        return lv.getAdapter().getView(i + 1, null, lv);
    }
}
