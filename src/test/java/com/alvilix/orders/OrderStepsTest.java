/*
 * Exercises the detail screen of the logged-in worker's own orders and the screens it opens:
 * appointment, progress history, check-in dialog, service completion with photos, added fee,
 * feedback, hang-up and closing. setUp gives each test a fresh stub server and logs in; detail
 * opens the screen with the extras a list row passes and waits until its state text has loaded.
 * Orders 1 to 4 start at different steps, and each test asserts the status the server records: 4
 * after an appointment, 5 after check-in, 6 after service done and 7 after closing. The helpers
 * junk, submitWhileDown and appoint are shared by several tests.
 */
package com.alvilix.orders;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.myorders.FedBackActivity;
import com.alvilix.myorders.IncreasedCostActivity;
import com.alvilix.myorders.OrderDetailMoreState;
import com.alvilix.myorders.ProcessOrdersDetail;
import com.alvilix.myorders.SubmitCompletePicture;
import com.alvilix.myorders.morestate.AppointmentCustom;
import com.alvilix.selectimgutil.module.picture.activity.ShowActivity;
import com.alvilix.stubserver.OrderRoutes;
import com.alvilix.stubserver.State;
import com.alvilix.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import static com.alvilix.AppRun.back;
import static com.alvilix.AppRun.byText;
import static com.alvilix.AppRun.next;
import static com.alvilix.AppRun.tap;
import static com.alvilix.AppRun.text;
import static com.alvilix.AppRun.toast;
import static com.alvilix.AppRun.type;
import static com.alvilix.AppRun.waitFor;
import static com.alvilix.orders.OrdersRun.dialog;
import static com.alvilix.orders.OrdersRun.menu;
import static com.alvilix.orders.OrdersRun.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderStepsTest {
    private StubServer server;
    /**
     * The State of the server created in setUp; tests change it directly and read the results from
     * it.
     */
    private State state;

    @Before
    public void setUp() throws Exception {
        server = AppRun.freshServer();
        state = server.getState();
        AppRun.login();
    }

    /** The detail of one of my orders, opened as a row of my orders opens it, once loaded. */
    ProcessOrdersDetail detail(int id) throws Exception {
        State.Order o = state.orders.get(id);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProcessOrdersDetail.class)
                .putExtra("orderId", id).putExtra("exceptionReason", "").putExtra("orderGetTime", o.orderGetTime);
        final ProcessOrdersDetail d = Robolectric.buildActivity(ProcessOrdersDetail.class, i).setup().get();
        // The state line is filled only after the detail has loaded, so a non-empty text marks
        // that the load is done.
        waitFor("detail " + id, () -> text(d, R.id.tv_order_detail_state).length() > 0);
        return d;
    }

    /** A file under the app's files dir that is no picture (and, as on a phone, does not decode). */
    static String junk(String name) throws Exception {
        // This setting applies to the bitmap factory for the rest of the test, so later decodes of
        // invalid data fail as well.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        FileOutputStream out = new FileOutputStream(f);
        out.write("no picture".getBytes());
        out.close();
        return f.getPath();
    }

    /** Submits once while the server is down: the message shows and the spinner goes. */
    void submitWhileDown(String path, Runnable submit, String message) throws Exception {
        // The route throws only for this path; every route is restored at the end so the caller's
        // next submit reaches the server.
        server.route(path, r -> { throw new IllegalStateException("down"); });
        submit.run();
        toast(message);
        // The dialog checked is the loading spinner the submit opened.
        assertTrue(!dialog().isShowing());
        OrderRoutes.register(server);
    }

    /** Ticks "customer contacted", picks the first date and time slot on the wheels and submits. */
    static void appoint(final AppointmentCustom a) throws Exception {
        // The service time row is the parent of its head label, and that row is what takes the
        // click.
        final View row = (View) a.findViewById(R.id.tv_service_time_head).getParent();
        row.performClick();
        // Before the customer-contacted box is ticked, opening the time picker is refused with a
        // toast.
        assertEquals("请勾选已联系客户按钮", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.ll_appointment).performClick();
        row.performClick();
        // Confirming the wheels as they first stand takes the first date and the first time slot.
        byText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定")
                .performClick();
        // The submit button shares its id with the detail screen's main action button.
        a.findViewById(R.id.order_detail_qiangdan).performClick();
        toast("预约成功");
        assertTrue(a.isFinishing());
    }

    @Test
    public void appointmentMadeAndChangedThenCheckIn() throws Exception {
        ProcessOrdersDetail d = detail(1);
        assertEquals("已成功接单，等待预约客户", text(d, R.id.tv_order_detail_state));
        assertEquals("李娜", text(d, R.id.tv_myorder_detail_custom_name));
        assertEquals(state.orders.get(1).orderNum, text(d, R.id.tv_myorder_detail_num));
        assertEquals(state.orders.get(1).amount + "", text(d, R.id.tv_myorder_detail_fee));
        View goods = ((ViewGroup) d.findViewById(R.id.ll_myorder_goods_message)).getChildAt(0);
        assertEquals("名称：" + state.orders.get(1).goodsList.get(0).goodsName, text(goods, R.id.tv_myorder_goods_name));
        // On a newly taken order the main action button opens the appointment screen.
        d.findViewById(R.id.order_detail_qiangdan).performClick();
        AppointmentCustom a = next(d, AppointmentCustom.class);
        appoint(a);
        assertEquals(4, state.orders.get(1).status);
        String first = state.orders.get(1).reservation;

        // change it once from the progress screen
        d = detail(1);
        d.findViewById(R.id.ll_order_detail_more_state).performClick();
        final OrderDetailMoreState more = next(d, OrderDetailMoreState.class);
        waitFor("the history", () -> more.findViewById(R.id.tv_time_clock).getVisibility() == View.VISIBLE);
        // The reservation is stored as date and time joined by a comma, and the history shows it
        // with a space instead.
        assertEquals("时间：" + first.replace(",", " "), text(more, R.id.tv_time_clock));
        more.findViewById(R.id.btn_more_state1).performClick();
        final AppointmentCustom change = next(more, AppointmentCustom.class);
        waitFor("the current appointment", () -> text(change, R.id.tv_appointment_data).length() > 0);
        state.orders.get(1).reservation = "2000-01-01,08:00 - 10:00"; // so the change shows
        appoint(change);
        // One change is counted, and since appoint again picks the first slot, the reservation
        // ends up the same as the first one.
        assertEquals(1, state.orders.get(1).times);
        assertEquals(first, state.orders.get(1).reservation);

        // check in: a wrong code is refused, the customer's code accepted
        d = detail(1);
        // Once the order is booked, the same button opens the check-in dialog instead.
        d.findViewById(R.id.order_detail_qiangdan).performClick();
        final Dialog clock = dialog();
        ((EditText) clock.findViewById(R.id.et_dialog_code)).setText("000000x");
        clock.findViewById(R.id.btn_clock_confirm).performClick();
        // A refused code changes the dialog's title and leaves the dialog open for another try.
        waitFor("the refusal", () -> "提交失败".equals(text(clock.getWindow().getDecorView(), R.id.tv_clock_title)));
        ((EditText) clock.findViewById(R.id.et_dialog_code)).setText(server.lastCode("13600001111"));
        clock.findViewById(R.id.btn_clock_confirm).performClick();
        // A successful check-in replaces the code dialog with a new one.
        waitFor("the check-in", () -> dialog() != clock);
        assertEquals(5, state.orders.get(1).status);
        dialog().findViewById(R.id.btn_take_order_confirm).performClick();
        assertTrue(d.isFinishing());
    }

    @Test
    public void serviceDoneWithPhotosOneRemoved() throws Exception {
        final ProcessOrdersDetail d = detail(3);
        assertEquals("已打卡，服务进行中", text(d, R.id.tv_order_detail_state));
        d.findViewById(R.id.order_detail_qiangdan).performClick();
        final SubmitCompletePicture done = next(d, SubmitCompletePicture.class);
        toast("成功"); // the customer got the code
        String code = server.lastCode("13600003333");
        // The code is checked before the photos, so the first submit fails on the empty code and
        // the second on the missing completion photos.
        done.findViewById(R.id.btn_submit).performClick();
        assertEquals("确认码不能为空", ShadowToast.getTextOfLatestToast());
        type(done, R.id.et_confirm_service_code, code);
        done.findViewById(R.id.btn_submit).performClick();
        assertEquals("请上传完工图", ShadowToast.getTextOfLatestToast());

        GridView photos = (GridView) done.findViewById(R.id.gv_submit_complete_pic);
        photos.performItemClick(null, 0, 0); // the add cell
        String a = png("a");
        long size = new File(a).length();
        OrdersRun.pick(done, a, png("b"));
        assertEquals(size, new File(a).length()); // the picked file stays as it was
        // The second grid holds pictures of the order sheet, separate from the completion photos.
        GridView sheet = (GridView) done.findViewById(R.id.gv_submit_order_pic);
        sheet.performItemClick(null, 0, 0);
        OrdersRun.pick(done, png("c"), junk("g")); // no picture: skipped
        // One accepted picture plus the add cell.
        assertEquals(2, sheet.getAdapter().getCount());
        assertEquals(3, photos.getAdapter().getCount()); // two and the add cell
        // Tapping the second photo opens the viewer on picture 2 of 2.
        photos.performItemClick(null, 1, 1);
        ActivityController<ShowActivity> show = Robolectric.buildActivity(ShowActivity.class,
                shadowOf(done).getNextStartedActivity()).setup();
        assertTrue(byText(show.get().getWindow().getDecorView(), "2/2") != null);
        show.pause().stop().destroy();
        // A long press on the first photo offers a menu whose delete entry asks for confirmation.
        photos.getOnItemLongClickListener().onItemLongClick(photos, null, 0, 0);
        menu("删除");
        dialog().findViewById(R.id.btn_take_order_cancel).performClick(); // reads 确定
        assertEquals(2, photos.getAdapter().getCount());

        submitWhileDown("/app/order/servicedone.do", () -> done.findViewById(R.id.btn_submit).performClick(), "网络错误");
        // A wrong code is refused by the server, so the rest of the form is kept for the next try.
        type(done, R.id.et_confirm_service_code, "x" + code);
        done.findViewById(R.id.btn_submit).performClick();
        toast("确认码错误");
        type(done, R.id.et_confirm_service_code, code);
        done.findViewById(R.id.btn_submit).performClick();
        toast("提交成功");
        assertEquals(6, state.orders.get(3).status);
        // One completion photo is left after the removal, and one picture of the order sheet.
        assertEquals(1, state.orders.get(3).doneImages.size());
        assertEquals(1, state.orders.get(3).serviceImages.size());
        back(d, done);
        // Going back to the detail reloads it and shows the finished state.
        waitFor("the reload", () -> "服务完成，等待平台结单".equals(text(d, R.id.tv_order_detail_state)));
    }

    @Test
    public void addFeeFromProgressAndFeedback() throws Exception {
        final ProcessOrdersDetail d = detail(2);
        d.findViewById(R.id.ll_order_detail_more_state).performClick();
        OrderDetailMoreState more = next(d, OrderDetailMoreState.class);

        tap(more, "意见反馈");
        final FedBackActivity fb = next(more, FedBackActivity.class);
        type(fb, R.id.et_fed_back_content, "希望增加夜间时段");
        tap(fb, "提交");
        toast("提交成功，感谢您的反馈");
        assertTrue(fb.isFinishing());
        // The feedback text is stored in worker 1's extra data, under feedback, as the desc of its
        // first entry.
        assertEquals("希望增加夜间时段", state.workers.get(1).extra.getAsJsonArray("feedback").get(0)
                .getAsJsonObject().get("desc").getAsString());

        more.findViewById(R.id.btn_more_state2).performClick();
        IncreasedCostActivity fee = next(more, IncreasedCostActivity.class);
        // The fee screen is started for a result, so the progress screen stays open behind it.
        assertTrue(!more.isFinishing()); // it waits for the fee screen's result
        tap(fee, "提交");
        // Each failed check writes its reason into a text view on the form, not into a toast.
        assertEquals("请选择增加费用原因", text(fee, R.id.tv_add_fee_fail_reason));
        fee.findViewById(R.id.ll_increased_cost_reason).performClick();
        menu("楼层费");
        type(fee, R.id.et_increased_amount, "30");
        type(fee, R.id.et_add_fee_desc, "六楼无电梯");
        tap(fee, "提交");
        assertEquals("请上传图片证明", text(fee, R.id.tv_add_fee_fail_reason));
        GridView pics = (GridView) fee.findViewById(R.id.gv_increased_cost_pic);
        pics.performItemClick(null, 0, 0);
        String d0 = png("d");
        long size = new File(d0).length();
        // Of the three files, the junk one is skipped, so the grid holds two pictures and the add
        // cell.
        OrdersRun.pick(fee, d0, png("e"), junk("h"));
        // Picking a picture must leave the picked file's size unchanged.
        assertEquals(size, new File(d0).length());
        assertEquals(3, pics.getAdapter().getCount());
        // The long press on position 1 removes the second picture, leaving one to upload.
        pics.getOnItemLongClickListener().onItemLongClick(pics, null, 1, 1);
        menu("删除");
        submitWhileDown("/app/order/orderaddfee.do", () -> tap(fee, "提交"), "网络传输异常");
        tap(fee, "提交");
        toast("上传成功");
        // The fee recorded last keeps the reason, the amount and the single picture left after the
        // removal.
        State.AddFee added = state.orders.get(2).lastAddFee();
        assertEquals("楼层费", added.reason);
        assertEquals(30, added.money);
        assertEquals(1, added.images.size());

        back(more, fee);
        back(d, more);
        // The added fee shows on the detail only after the detail has reloaded on return.
        waitFor("the reload", () -> d.findViewById(R.id.ll_increased_cost_state).getVisibility() == View.VISIBLE);
        assertTrue(!d.isFinishing());
    }

    @Test
    public void closeAfterRefusedFeeAndHangUpDialog() throws Exception {
        ProcessOrdersDetail d = detail(4);
        // Order 4 starts with a fee the customer refused, and the detail shows that refusal.
        assertEquals("用户拒绝给您增加费用", text(d, R.id.tv_increased_cost_state1));
        d.findViewById(R.id.btn_hang_up).performClick();
        Dialog hang = dialog();
        ListView reasons = (ListView) hang.findViewById(R.id.lv_dialog_hang_up_reason);
        assertTrue(reasons.getAdapter().getCount() > 0);
        View row = reasons.getAdapter().getView(0, null, reasons);
        row.performClick(); // checked, then its view is reused for another row
        // The checked row's view is passed back in for position 2; the select mark must be hidden
        // there, so the check of row 0 does not carry over to a reused view.
        View reused = reasons.getAdapter().getView(2, row, reasons);
        assertEquals(View.GONE, reused.findViewById(R.id.iv_hang_up_select).getVisibility());
        hang.findViewById(R.id.btn_hang_up_confirm).performClick();
        assertTrue(!hang.isShowing());

        d.findViewById(R.id.btn_close_order).performClick();
        final Dialog close = dialog();
        close.findViewById(R.id.btn_close_order_sure).performClick();
        // The close is refused first for a missing reason and then for a missing description; only
        // with both does the server close the order.
        assertEquals("请选择关闭原因", ShadowToast.getTextOfLatestToast());
        close.findViewById(R.id.tv_close_order_reson).performClick();
        menu("用户已退货");
        close.findViewById(R.id.btn_close_order_sure).performClick();
        assertEquals("填写具体原因", ShadowToast.getTextOfLatestToast());
        ((EditText) close.findViewById(R.id.et_close_order_reson)).setText("客户不同意楼层费，已退货");
        close.findViewById(R.id.btn_close_order_sure).performClick();
        toast("关闭订单成功");
        assertEquals(7, state.orders.get(4).status);
        assertEquals("用户已退货", state.orders.get(4).closeReason);
        assertTrue(d.isFinishing());
        // The description typed in the dialog is stored with the order.
        assertNotEquals(null, state.orders.get(4).closeDesc);
    }

    @Test
    public void detailThatFailsToLoadClosesItsSpinner() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProcessOrdersDetail.class).putExtra("orderId", 2);
        // A refusal with code -1 shows the server's message and must still close the spinner.
        server.route("/app/order/myorderinfo.do", r -> StubServer.refusal(-1, "订单不存在"));
        Robolectric.buildActivity(ProcessOrdersDetail.class, i).setup();
        toast("订单不存在");
        assertTrue(!dialog().isShowing());
        // A thrown error on the same path shows the network message; each build is a new activity
        // with the same intent.
        server.route("/app/order/myorderinfo.do", r -> { throw new IllegalStateException("down"); });
        Robolectric.buildActivity(ProcessOrdersDetail.class, i).setup();
        toast("网络错误");
        assertTrue(!dialog().isShowing());
    }

    @Test
    public void appointmentWithoutTheOrderTimeOffersDatesFromTomorrow() throws Exception {
        // The screen is opened with only the order id and no order time extra, then booked with
        // the first date and slot offered.
        appoint(AppRun.open(AppointmentCustom.class, new Intent(RuntimeEnvironment.getApplication(),
                AppointmentCustom.class).putExtra("orderId", 1)));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Dates written as fixed-width year-month-day order the same way as their text, so a
        // reservation starting with a later date compares greater than today's string.
        assertTrue(state.orders.get(1).reservation.compareTo(today) > 0);
    }
}
