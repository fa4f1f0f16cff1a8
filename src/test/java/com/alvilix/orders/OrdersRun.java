/*
 * Static helpers shared by the order tests, run under Robolectric. png writes a real image file,
 * pick hands paths back as the result of the activity the screen last started, post sends a form
 * body over HTTP to the server object's base URL, and menu and dialog reach the last popup or
 * dialog shown. pick must come right after the action that starts the picker, and menu right after
 * the one that shows the popup, since both read only the latest started intent or popup window.
 */
package com.alvilix.orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alvilix.AppRun;
import com.alvilix.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the order tests share: picking photos, posting to the server, popup menus and dialogs. */
final class OrdersRun {
    private OrdersRun() {
    }

    /** A small PNG under the app's files dir. */
    static String png(String name) throws Exception {
        // The file is named after the argument, so a second call with the same name overwrites the
        // earlier image.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        // An 8 by 8 ARGB_8888 bitmap is 256 bytes in memory, and the quality value has no effect
        // on lossless PNG output.
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /** Answers the picker the activity just opened with the given image paths. */
    static void pick(Activity activity, String... paths) {
        // Reads and removes the most recently started intent, so this must run after the tap that
        // launched the picker and before anything else starts an activity.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        ArrayList<String> result = new ArrayList<String>();
        for (String p : paths) {
            result.add(p);
        }
        // Delivers RESULT_OK with the paths under the selector library's result key, so the
        // activity's result handler runs as if the user had chosen them; with no paths the list is
        // empty but the result is still OK.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, result));
    }

    /** A form POST straight to the stand-in server (what another phone would send). */
    static String post(StubServer server, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        // With output enabled, writing the body makes this a POST request.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // The \A delimiter matches only at the start of input, so one next() returns the whole
        // body; an empty body makes hasNext false and the method returns an empty string, and an
        // error status makes getInputStream throw.
        java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return in.hasNext() ? in.next() : "";
    }

    /** Taps the entry of the menu (or list) popup shown last whose text is the given one. */
    static void menu(String title) {
        // Robolectric keeps only the last popup window shown by the app, so an earlier popup is
        // ignored once another appears.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a popup", w);
        // The popup's content may wrap the list in other views, so the list is found by a
        // depth-first search.
        ListView lv = listIn(w.getContentView());
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // An entry matches when the adapter item's string form equals the title, for plain
            // string adapters, or when the row view built for that position holds a view with that
            // text, for custom rows.
            if (title.equals(String.valueOf(lv.getAdapter().getItem(i)))
                    || AppRun.byText(lv.getAdapter().getView(i, null, lv), title, false) != null) {
                // Clicking through the ListView calls its item click listener with this position
                // and the adapter's id for it.
                lv.performItemClick(null, i, lv.getItemIdAtPosition(i));
                return;
            }
        }
        // Reached only when no entry matched, and the message names the missing title.
        throw new AssertionError("no entry " + title);
    }

    /**
     * Returns the first ListView in a depth-first walk of the view tree, or null when there is
     * none; a null view also gives null because instanceof is false for null.
     */
    private static ListView listIn(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /**
     * Robolectric's record of the most recently created dialog, which may already be dismissed and
     * is null if no dialog was shown.
     */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
