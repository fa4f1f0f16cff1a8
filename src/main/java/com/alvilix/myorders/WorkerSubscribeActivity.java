/*
 * Lets a worker choose a booking date and time for one order and save it together with a flag
 * toggled by a checkbox image. onCreate reads the order id from the Intent and loads the order
 * detail to show or hide the employment time. selectSubscribeTime chains a date picker into a time
 * picker and stores the choice in bookTimeGregorianCalendar. book requires that choice before it
 * posts the formatted time, order id, flag and token, and a response code of 1 or more closes the
 * screen.
 */
package com.alvilix.myorders;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alvilix.R;
import com.alvilix.others.BaseActivity;
import com.alvilix.others.HttpUtil;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.constent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkerSubscribeActivity extends BaseActivity {

    /**
     * Order id read as a string extra; sent as o_id in both requests.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.worker_subscribe);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_main);
        setTitleMain("预约", true);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        getOrderDetail();
    }


    private void getOrderDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("o_id", orderId);
        params.put("token", constent.getToken());
        // The reply arrives on this Handler with the response body under the data key; the order
        // object sits two levels down inside it.
        HttpUtil.doPost(MyApplication.getServerUrl() + "/index.php/Lbdj/Personal/getOrderDetail", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String serverJson = msg.getData().getString("data");
                try {
                    JSONObject serverJsonObject = new JSONObject(serverJson);
                    // getString returns the JSON text of a nested object as well as of a plain
                    // string, so re-parsing works whether data and order arrive as objects or as
                    // encoded strings.
                    JSONObject dataJsonObject = new JSONObject(serverJsonObject.getString("data"));
                    JSONObject orderJsonObject = new JSONObject(dataJsonObject.getString("order"));
                    String employTime = orderJsonObject.getString("ass_date");
                    // An empty value or the literal text null hides the whole employment-time row;
                    // a JSON null also reads as the text null through getString.
                    if ("".equals(employTime) || "null".equals(employTime)) {
                        LinearLayout employTimeWrap = (LinearLayout) findViewById(R.id.worker_subscribe_employTimewrap);
                        employTimeWrap.setVisibility(View.GONE);
                    } else {
                        TextView employTimeTextView = (TextView) findViewById(R.id.worker_subscribe_employTime);
                        employTimeTextView.setText("雇佣时间:" + employTime);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void selectSubscribeTime(View view) {
        final Date nowDate = new Date();
        // Today's date is split into numbers to seed the date picker.
        SimpleDateFormat yearDateFormat = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthDateFormat = new SimpleDateFormat("MM");
        SimpleDateFormat dayDateFormat = new SimpleDateFormat("dd");
        String year = yearDateFormat.format(nowDate);
        String month = monthDateFormat.format(nowDate);
        String day = dayDateFormat.format(nowDate);
        int yearInt = Integer.parseInt(year);
        int monthInt = Integer.parseInt(month);
        int dayInt = Integer.parseInt(day);
        // DatePickerDialog takes a zero-based month, so the formatted month is decremented: March
        // formats as 03, parses to 3 and is passed as 2.
        monthInt--;
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                final int cusYear = year;
                // cusMonth is the one-based month for display; it is turned back into a zero-based
                // value when the calendar is built.
                final int cusMonth = monthOfYear + 1;
                final int cusDay = dayOfMonth;
                SimpleDateFormat hourDateFormat = new SimpleDateFormat("HH");
                SimpleDateFormat minuteSimpleDateFormat = new SimpleDateFormat("mm");
                // The time picker starts at the hour and minute captured when the date dialog was
                // opened, in 24-hour mode.
                String hourString = hourDateFormat.format(nowDate);
                String minuteString = minuteSimpleDateFormat.format(nowDate);
                int hour = Integer.parseInt(hourString);
                int minutes = Integer.parseInt(minuteString);
                TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        TextView textView = (TextView) findViewById(R.id.worker_subscribe_booktime);
                        // The display text is not zero-padded, so the 5th of March at 9:07 shows
                        // as <year>-3-5 9:7; the stored calendar fixes seconds at 0.
                        textView.setText("" + cusYear + "-" + cusMonth + "-" + cusDay + " " + hourOfDay + ":" + minute);
                        bookTimeGregorianCalendar = new GregorianCalendar(cusYear, cusMonth - 1, cusDay, hourOfDay, minute, 0);
                    }
                };
                new TimePickerDialog(WorkerSubscribeActivity.this, timeListener, hour, minutes, true).show();

            }
        }, yearInt, monthInt, dayInt);
        datePickerDialog.show();
    }

    /**
     * Null until a time is chosen; book refuses to submit while it is null.
     */
    private GregorianCalendar bookTimeGregorianCalendar;
    /**
     * Starts false; bookTimeToggle flips it and book sends it as the string true or false.
     */
    private boolean isBook = false;

    public void book(View view) {
        if (bookTimeGregorianCalendar == null) {
            Toast.makeText(this, "请选择预约时间", Toast.LENGTH_SHORT).show();
            return;
        }
        Date date = bookTimeGregorianCalendar.getTime();
        // Unlike the on-screen text, the sent value is zero-padded and carries seconds, e.g. 9:07
        // becomes 09:07:00.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String bookTime = simpleDateFormat.format(date);
        String bookState;
        if (isBook) {
            bookState = "true";
        } else {
            bookState = "false";
        }
        Map<String, String> params = new HashMap<>();
        params.put("book_time", bookTime);
        params.put("o_id", orderId);
        params.put("is_book", bookState);
        params.put("token", constent.getToken());
        HttpUtil.doPost(MyApplication.getServerUrl() + "/index.php/Lbdj/Personal/saveBookTime", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String serverJson = msg.getData().getString("data");
                try {
                    JSONObject jsonObject = new JSONObject(serverJson);
                    // The code field is read as a string and then parsed, so a numeric or a string
                    // code both work; the server message is always shown, and only a code of 1 or
                    // more closes the screen.
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    String msgString = jsonObject.getString("msg");
                    Toast.makeText(WorkerSubscribeActivity.this, msgString, Toast.LENGTH_SHORT).show();
                    if (code >= 1) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void bookTimeToggle(View view) {
        // The checkbox state lives in isBook; the image is only swapped to match it.
        ImageView imageView = (ImageView) findViewById(R.id.worker_subscribe_booktimecheckbox);
        if (isBook) {
            imageView.setBackgroundResource(R.mipmap.checkbox_uncheck);
            isBook = false;
        } else {
            imageView.setBackgroundResource(R.mipmap.checkbox_checked);
            isBook = true;
        }
    }
}
