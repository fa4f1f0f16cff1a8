/*
 * Lets the worker pick an appointment date and a two-hour slot for one order and submit them to
 * the server. onCreate reads the order id, the time the order was taken and the customer phone
 * from the launching Intent. It then asks the server for any stored reservation and fills the
 * picker lists through setAppointment, which calls parseDateByString once per day. The picker
 * popup from doOnConfirmAppointmentTime opens only after the contacted-customer checkbox is
 * ticked, and its confirm button sets date, time and tvData and enables submit.
 * doOnAppointmentCustom then posts to the change endpoint when the earlier query filled strarray,
 * and to the create endpoint otherwise.
 */
package com.alvilix.myorders.morestate;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvilix.R;
import com.alvilix.bean.ReservationBean;
import com.alvilix.db.DbUtil;
import com.alvilix.myorders.ProcessOrdersDetail;
import com.alvilix.others.CusDialog;
import com.alvilix.others.MyApplication;
import com.alvilix.others.PopDismissListener;
import com.alvilix.others.WheelView;
import com.alvilix.utils.BackgroundAlphaUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Its fields hold picker state shared by onCreate, the popup listeners and the network callbacks.
 * listDate and listTime are filled once in onCreate and never cleared.
 */
public class AppointmentCustom extends Activity {
    /**
     * Request code given to requestPermissions for CALL_PHONE. onRequestPermissionsResult does not
     * compare against it, since this is the only permission request the Activity makes.
     */
    private static final int CALL_PHONE_REQ_CODE = 100;
    private ImageView ivBack;
    private TextView tvSelect, tvData;
    private View tempView;
    private int tempPosition;
    private ImageView ivAppointment;
    private LinearLayout llAppointment;
    private WheelView wvDate;
    private WheelView wvTime;
    /**
     * Set by the wheel listeners when scrolling ends; the confirm button reads the wheels'
     * selected text instead of these positions.
     */
    private int datePosition;
    private int timePosition;
    private ArrayList<String> listDate = new ArrayList<String>();
    private ArrayList<String> listTime = new ArrayList<String>();
    private Button sure;
    private LinearLayout llAll;
    /**
     * Contacted-customer checkbox state; doOnConfirmAppointmentTime opens the picker only while it
     * is true.
     */
    private boolean isAppointment = false;
    private TextView tvCustomPhone;
    private LinearLayout mCallCustomer;
    // 订单id
    private int orderId;
    // 接单时间
    private String orderGetTime;
    // 截取的第十一位到"："号的数
    private String substring;
    // 客户电话
    private String mCustomerPhone;
    // 拿到返回的数据的对象
    private Gson gson;
    // 具体时间
    private TextView tvServiceTimeHead;
    // 拿到具体预约时间，按逗号截取
    private String[] strarray;
    // 选择的时间
    private String date;
    /**
     * date and time stay null until the popup's confirm button sets them; submit sends them joined
     * as "date,time".
     */
    private String time;
    // 失败原因
    private TextView tvReservation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_custom);
        llAppointment = (LinearLayout) findViewById(R.id.ll_appointment);
        ivBack = (ImageView) findViewById(R.id.iv_appointment_back);
        tvSelect = (TextView) findViewById(R.id.tv_appointment_select);
        tvData = (TextView) findViewById(R.id.tv_appointment_data);
        ivAppointment = (ImageView) findViewById(R.id.iv_appointment);
        llAll = (LinearLayout) findViewById(R.id.ll_appointment_all);
        tvServiceTimeHead = (TextView) findViewById(R.id.tv_service_time_head);
        tvReservation = (TextView) findViewById(R.id.tv_reservation_message);

        tvCustomPhone = (TextView) findViewById(R.id.order_detail_custom_phone);
        sure = (Button) findViewById(R.id.order_detail_qiangdan);
        // Submit starts grey and unclickable, and only the popup confirm button makes it red and
        // clickable, so a submit always follows a confirmed pick.
        sure.setBackgroundColor(Color.parseColor("#999999"));
        sure.setClickable(false);
        mCallCustomer = (LinearLayout) findViewById(R.id.callCustemer);

        Intent intent = getIntent();
        // 获得订单id
        orderId = intent.getIntExtra("orderId", -1);
        Log.d("orderDetailId", orderId + "");
        // 获取服务者接单时间
        orderGetTime = intent.getStringExtra("orderGetTime");
        Log.d("orderGetTime", "-----------------------" + orderGetTime);
        // 客户电话
        mCustomerPhone = intent.getStringExtra("customerPhone");

        // Without the extra the dates are counted from now. setAppointment, called below, reads
        // orderGetTime too.
        if (orderGetTime == null) {
            orderGetTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
        // Throws StringIndexOutOfBoundsException if the string is shorter than 11 characters or
        // has no colon, because indexOf then returns -1. setAppointment recomputes the same hour
        // into a local of the same name.
        substring = orderGetTime.substring(11, orderGetTime.indexOf(":"));
        Log.d("orderGetTime1111", substring);

        // One Gson instance parses every ReservationBean reply on this screen.
        gson = new Gson();

        // 查询已有的预约时间，有则直接显示
        RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/order/queryreservation.do");
        params.addBodyParameter("token", DbUtil.getUserBean().getId());
        params.addBodyParameter("orderId", orderId + "");
        // Connect timeout in milliseconds, so 10 seconds; the two submit requests use the same
        // value.
        params.setConnectTimeout(10000);
        // The request is asynchronous, so setAppointment below fills the lists before any reply
        // arrives. The reply only changes tvData, tvSelect and strarray.
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("AppointmentBean", result);
                ReservationBean reservationBean = gson.fromJson(result, ReservationBean.class);
                // 判断code值大于0且有数据，就拿到数据
                if (reservationBean.getCode() > 0 && !reservationBean.getData().equals("")) {
                    // 根据逗号把时间截取取出来
                    strarray = reservationBean.getData().split(",");
                    // Expects data shaped like "date,slot": with no comma, strarray has one
                    // element and strarray[1] throws. A non-null strarray makes
                    // doOnAppointmentCustom use the change endpoint instead of the create one.
                    tvData.setText(strarray[0] + "   " + strarray[1]);
                    tvSelect.setVisibility(View.GONE);
                }
            }

            // Failures are ignored, so strarray stays null and a later submit creates a
            // reservation instead of changing one.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


        // Must run after orderGetTime has a value and only once, because listDate and listTime are
        // appended to and never cleared.
        setAppointment();
        tvCustomPhone.setText(mCustomerPhone);
        mCallCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches place the same ACTION_CALL intent. From API 16 up, CALL_PHONE is
                // checked first, and when it is missing the call is placed later from
                // onRequestPermissionsResult if the user grants it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // 拨打电话前检查运行时权限
                    boolean result = ContextCompat.checkSelfPermission(AppointmentCustom.this,
                            Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
                    if (!result) {
                        ActivityCompat.requestPermissions(AppointmentCustom.this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQ_CODE);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + mCustomerPhone);
                        intent.setData(data);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + mCustomerPhone);
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Toggles the flag and the checkbox image. Unticking after a slot was confirmed leaves
        // tvData and the enabled submit button unchanged.
        llAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAppointment) {
                    isAppointment = false;
                    ivAppointment.setImageResource(R.mipmap.checkbox_normal);
                } else {
                    isAppointment = true;
                    ivAppointment.setImageResource(R.mipmap.checkbox_select);
                }
            }
        });

    }

    /**
     * 把接单时间往后推day天并格式化，日期部分添加到listDate
     */
    private String parseDateByString(String orderTime, int day) {
        // Parses orderTime, adds day whole days in milliseconds, appends the yyyy-MM-dd part to
        // listDate and returns the full formatted string. If parsing fails, date stays null and
        // the days are counted from the epoch, so the list gets epoch-based dates.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//接单时间
        Date date = null;
        try {
            date = df.parse(orderTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long changeDateTime = 0L;
        if (date != null) {
            changeDateTime = date.getTime();
        }
        // 在这个基础上加上day天
        Log.d("orderGetTime", "=================day==================" + day);
        Log.d("orderGetTime", "=================changeDateTime==================" + changeDateTime);
        // The (long) cast makes the product long. In int, 86,400,000 ms × 25 = 2,160,000,000 would
        // pass Integer.MAX_VALUE (2,147,483,647) and wrap. The largest day setAppointment passes
        // is 24, giving 2,073,600,000.
        changeDateTime = changeDateTime + 1000 * 24 * 3600 * (long) day;
        Log.d("orderGetTime", "=================changeDateTime==================" + changeDateTime);
        Date newDate = new Date(changeDateTime);
        // 格式化成"yyyy-MM-dd HH:mm:ss"
        String returnDate = df.format(newDate);
        // Keeps the text before the first space, which is the yyyy-MM-dd part, so the date wheel
        // shows dates without clock times.
        String datePart = returnDate.substring(0, returnDate.indexOf(" "));
        listDate.add(datePart);
        Log.d("parseDate", returnDate);
        return returnDate;
    }

    /**
     * 保存预约来自点击事件
     */
    public void doOnAppointmentCustom(View view) {
        String timeData = tvData.getText().toString().trim();
        Log.d("boolean", "doOnAppointmentCustom: ----------" + "\"\".equals(timeData)----------" + "".equals(timeData));
        Log.d("boolean", "doOnAppointmentCustom: " + "-------timeData ==null-------------" + (timeData == null));
        // Text that is empty after trim means no slot is shown yet, so only a toast appears and
        // nothing is sent.
        if (!"".equals(timeData)) {
            // 正在提交的提示
            CusDialog.createLoadingDialog(this, "正在提交，请稍后", false);
            Log.d("boolean", "doOnAppointmentCustom: " + "-------strarray != null-------------" + (strarray != null));
            // A non-null strarray means the server already holds a reservation for this order, so
            // it is changed rather than created. Both branches send the same token, orderId and
            // handler fields.
            if (strarray != null) {
                RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/order/changereservation.do");
                params.addBodyParameter("token", DbUtil.getUserBean().getId());
                params.addBodyParameter("orderId", orderId + "");
                // 把时间数据和String类型的传过去
                params.addBodyParameter("handler", date + "," + time);
                params.setConnectTimeout(10000);
                // 修改预约时间
                x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                    // Closes the loading dialog and restores full window alpha, then checks code.
                    // Zero or above counts as success; below zero keeps the screen open and shows
                    // the server message in tvReservation.
                    @Override
                    public void onSuccess(String result) {
                        Log.d("result", "------------111---------------" + result);
                        CusDialog.cancelDialog();
                        // 恢复背景透明度
                        BackgroundAlphaUtils.backgroundAlpha(1f, AppointmentCustom.this);
                        ReservationBean reservationBean = gson.fromJson(result, ReservationBean.class);
                        // 修改成功提示的内容
                        if (reservationBean.getCode() >= 0) {
                            Toast.makeText(AppointmentCustom.this, "预约成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(AppointmentCustom.this, ProcessOrdersDetail.class);
                            // Result code 0 is the value of Activity.RESULT_CANCELED. The back
                            // arrow finishes without setting a result, so the attached Intent is
                            // what differs from it.
                            setResult(0, intent);
                            finish();
                        } else {
                            tvReservation.setText(reservationBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        CusDialog.cancelDialog();
                        BackgroundAlphaUtils.backgroundAlpha(1f, AppointmentCustom.this);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        CusDialog.cancelDialog();
                        BackgroundAlphaUtils.backgroundAlpha(1f, AppointmentCustom.this);
                    }

                    // xUtils calls onFinished after onSuccess, onError or onCancelled, so the
                    // dialog is closed and alpha restored whatever the outcome.
                    @Override
                    public void onFinished() {
                        CusDialog.cancelDialog();
                        BackgroundAlphaUtils.backgroundAlpha(1f, AppointmentCustom.this);
                    }
                });
            } else {
                // 预约
                RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/order/reservation.do");
                // Create path: same fields and timeout as the change request, different endpoint.
                params.addBodyParameter("token", DbUtil.getUserBean().getId());
                params.addBodyParameter("orderId", orderId + "");
                // 把时间数据和String类型的传过去
                params.addBodyParameter("handler", date + "," + time);
                params.setConnectTimeout(10000);
                // 没有具体时间才进行预约
                x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("result", "------------222---------------" + result);
                        CusDialog.cancelDialog();
                        // 恢复背景透明度
                        BackgroundAlphaUtils.backgroundAlpha(1f, AppointmentCustom.this);
                        ReservationBean reservationBean = gson.fromJson(result, ReservationBean.class);
                        // 获取code值，不小于0就成功并提示
                        if (reservationBean.getCode() >= 0) {
                            Toast.makeText(AppointmentCustom.this, "预约成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(AppointmentCustom.this, ProcessOrdersDetail.class);
                            setResult(0, intent);
                            finish();
                        } else {
                            tvReservation.setText(reservationBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        CusDialog.cancelDialog();
                        BackgroundAlphaUtils.backgroundAlpha(1f, AppointmentCustom.this);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        CusDialog.cancelDialog();
                        BackgroundAlphaUtils.backgroundAlpha(1f, AppointmentCustom.this);
                    }

                    @Override
                    public void onFinished() {
                        CusDialog.cancelDialog();
                        BackgroundAlphaUtils.backgroundAlpha(1f, AppointmentCustom.this);
                    }
                });
            }
        } else {
            // Reached when neither a stored reservation nor a confirmed pick is shown in tvData.
            Toast.makeText(this, "请输入预约时间", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 弹出选择时间
     */
    public void doOnConfirmAppointmentTime(View view) {
        // Each call inflates a new popup and new wheels, which reuse the same listDate and
        // listTime built in onCreate.
        if (isAppointment) {
            //设置屏幕透明度
            BackgroundAlphaUtils.backgroundAlpha(0.5f, this);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view1 = layoutInflater.inflate(R.layout.popwindow_appointment, null);
            wvDate = (WheelView) view1.findViewById(R.id.wv_date);
            wvTime = (WheelView) view1.findViewById(R.id.wv_time);
            // 给选择器的时间设置数据
            wvDate.setData(listDate);
            // The date wheel gets 23 dates and the time wheel gets 7 slots.
            wvTime.setData(listTime);

            // 监听getSelected的数据
            wvDate.setOnSelectListener(new WheelView.OnSelectListener() {
                @Override
                public void endSelect(int id, String text) {
                    datePosition = id;
                }

                @Override
                public void selecting(int id, String text) {
                    Log.d("selecting", "id：" + id + " : text：" + text);
                }
            });
            wvTime.setOnSelectListener(new WheelView.OnSelectListener() {
                @Override
                public void endSelect(int id, String text) {
                    timePosition = id;
                }

                @Override
                public void selecting(int id, String text) {

                }
            });

            // 显示PopWindow
            final PopupWindow window = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The background drawable lets the outside-touch setting take effect, so touches
            // outside the popup dismiss it, including on older Android versions.
            window.setOutsideTouchable(true);
            window.setBackgroundDrawable(new BitmapDrawable());
            // Shown full width at the bottom of the window that holds the clicked view.
            window.showAtLocation(view, Gravity.BOTTOM, 0, 0);

            // 取消和确定按钮
            Button btnCancel = (Button) view1.findViewById(R.id.btn_appointment_cancel);
            Button btnConfirm = (Button) view1.findViewById(R.id.btn_appointment_confirm);

            //设置监听
            window.setOnDismissListener(new PopDismissListener(this));
            // 取消
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only dismisses, so date, time and tvData keep their earlier values.
                    window.dismiss();
                }
            });
            // 确定
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm copies the wheels' current texts into date and time, shows them in
                    // tvData and enables submit. A stored reservation shown earlier is replaced on
                    // screen, but strarray stays set, so the change endpoint is still used.
                    tvSelect.setVisibility(View.GONE);
                    tvServiceTimeHead.setText("具体时间：");
                    // 获得选择器的时间数据
                    date = wvDate.getSelectedText();
                    time = wvTime.getSelectedText();
                    // 拼接时间
                    String sDate = date + " " + time;
                    Log.d("sDate", sDate);
                    tvData.setText(date + " " + time);
                    // 更改背景色
                    sure.setBackgroundColor(Color.parseColor("#E6454A"));
                    sure.setClickable(true);
                    window.dismiss();
                }
            });
        } else {
            // Without the ticked checkbox the picker never opens and submit stays disabled.
            Toast.makeText(this, "请勾选已联系客户按钮", Toast.LENGTH_SHORT).show();
        }

    }

    // 把接单时间往后推算23天，日期添加到listDate，时间段添加到listTime
    private void setAppointment() {
        // count adds one day to every offset for orders taken in hour 23. A 23:30 order gets
        // offsets 2..24, and a 14:00 order gets 1..23.
        int count = 0;
        // Requires orderGetTime (set in onCreate) shaped like "yyyy-MM-dd HH:mm:ss". For an hour
        // of 23, indexOf(":") is 13, so substring(11, 13) gives "23".
        String substring = orderGetTime.substring(11, orderGetTime.indexOf(":"));
        // 如果大于22：00的就在进行推的基础上再加一天
        if (Integer.parseInt(substring) > 22) {
            //在进行推的基础上再加一天
            count = count + 1;
        }
        Log.d("orderGetTime", "=================orderGetTime==================" + orderGetTime);
        //推算23天并将时间添加到ArrayList
        for (int i = 0; i < 23; i++) {
            // i runs 0..22, so listDate gets 23 dates in order, starting the day after the order,
            // or two days after when count is 1.
            String orderTime = parseDateByString(orderGetTime, i + 1 + count);
            Log.d("orderTime", orderTime);
        }
        // 给WheelView下个的时间数据
        listTime.add("08:00 - 10:00");
        listTime.add("10:00 - 12:00");
        listTime.add("12:00 - 14:00");
        listTime.add("14:00 - 16:00");
        listTime.add("16:00 - 18:00");
        listTime.add("18:00 - 20:00");
        listTime.add("20:00 - 22:00");
    }

    /**
     * 处理权限管理结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("result", "----------------------------监听到了");
        // An empty grantResults, which happens when the request is interrupted, skips the call,
        // and a denial gives no feedback.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + mCustomerPhone);
            intent.setData(data);
            startActivity(intent);
        }
    }

}
