/*
 * Starts the older order detail screen directly with a String orderId extra, since no other screen
 * opens it, and walks three orders through it on one stub server. Order 2 is signed in and reaches
 * status 5, order 1 is booked and reaches status 4, and order 3 gets a completion photo and a
 * confirmation code and reaches status 6. Each step opens the detail through legacyDetail and
 * checks the State the server was left with.
 */
package com.alvilix.orders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.myorders.ProcessOrderDetailActivity;
import com.alvilix.myorders.ProcessUploadCompleteImgActivity;
import com.alvilix.myorders.WorkerSubscribeActivity;
import com.alvilix.stubserver.State;
import com.alvilix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.alvilix.AppRun.byText;
import static com.alvilix.AppRun.next;
import static com.alvilix.AppRun.tap;
import static com.alvilix.AppRun.toast;
import static com.alvilix.AppRun.type;
import static com.alvilix.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older order screens nothing starts yet, started with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    /**
     * Builds the older detail for the given order, waits until a view with the action's text
     * exists, taps it and idles the main looper so that the work the tap posts runs before the
     * caller checks the result.
     */
    static Activity legacyDetail(final String orderId, final String action) throws Exception {
        // The id is put as a String, unlike the other order tests, which put an int.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProcessOrderDetailActivity.class)
                .putExtra("orderId", orderId);
        final Activity d = Robolectric.buildActivity(ProcessOrderDetailActivity.class, i).setup().get();
        waitFor("legacy detail " + orderId, () -> byText(d.getWindow().getDecorView(), action) != null);
        tap(d, action);
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void signInBookAndUploadCompletionPhotos() throws Exception {
        // This class has no setUp, so the server is created and logged into inside the test.
        StubServer server = AppRun.freshServer();
        State state = server.getState();
        AppRun.login();

        final Activity signed = legacyDetail("2", "打卡");
        toast("签到成功");
        assertEquals(5, state.orders.get(2).status);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(signed); // left and back
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(signed);
        // Resuming makes the screen reload, and only then does it show the next step for the
        // signed-in order.
        waitFor("the next step", () -> byText(signed.getWindow().getDecorView(), "上传完工图") != null);
        tap(signed, "手机:13600002222");
        // Tapping the phone line starts an activity with a tel: URI for that number.
        assertEquals("tel:13600002222", shadowOf(signed).getNextStartedActivity().getDataString());

        Activity d = legacyDetail("1", "预约");
        final WorkerSubscribeActivity book = next(d, WorkerSubscribeActivity.class);
        // Order 1 has no employ time, so that row is hidden.
        waitFor("no employ time", () -> book.findViewById(R.id.worker_subscribe_employTimewrap).getVisibility() == View.GONE);
        tap(book, "预约"); // before a time is chosen
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        ((android.view.View) book.findViewById(R.id.worker_subscribe_booktime).getParent()).performClick();
        for (int k = 0; k < 2; k++) { // the date, then the time
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((android.view.View) book.findViewById(R.id.worker_subscribe_booktimecheckbox).getParent()).performClick();
        // The booking goes through only after both a time and the checkbox row are set.
        tap(book, "预约");
        toast("预约成功");
        assertEquals(4, state.orders.get(1).status);

        d = legacyDetail("3", "上传完工图");
        final ProcessUploadCompleteImgActivity up = next(d, ProcessUploadCompleteImgActivity.class);
        tap(up, "提交");
        // Submitting before any picture is chosen is refused.
        toast("请选择完工图");
        ((ViewGroup) up.findViewById(R.id.process_upload_complete_img_completeimgwrap)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the first picture cell starts a content picker; the picked file is returned to
        // the screen as that picker's result.
        Intent pick = shadowOf(up).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(up).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(OrdersRun.png("f")))));
        tap(up, "提交");
        // The first submit with a picture asks the server to send a confirmation code to the
        // customer.
        toast("确认码已发送到客户手机，请向客户索取");
        // The code is read back from the stub server for the customer's phone.
        type(up, R.id.process_upload_complete_img_completecode, server.lastCode("13600003333"));
        // Clearing the toasts shown so far keeps the earlier messages from being taken for the
        // final one.
        ShadowToast.reset();
        tap(up, "提交");
        toast("上传成功");
        assertEquals(6, state.orders.get(3).status);
        assertEquals(1, state.orders.get(3).doneImages.size());
    }
}
