/*
 * Builds each row of the orders list from the shared list of order beans: goods image, type, city
 * with address, and a countdown to a deadline three days after the order's audit time. getView
 * fills a row in a fixed order. initView finds the row's views and stores them in fields, getData
 * reads the current item into more fields and works out the countdown, and getView copies those
 * fields into the views. Because these fields are overwritten on every call, they hold only the
 * row built last.
 */
package com.alvilix.orders;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvilix.R;
import com.alvilix.bean.FixedOrderBean;
import com.alvilix.others.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class OrdersListviewAdapter extends BaseAdapter {
    private Context mContext;

    private TextView tvOrderName;
    private TextView tvOrderDistrict;
    private TextView tvOrderCountdown;
    private Button btnOrderState;
    private ImageView ivOrderItemGoodsImg;
    private String orderState;

    //界面展示的数据
    private String orderName;
    private String custDistrict;//送修区域
    private String imageUrl;
    private String countdown;

    /**
     * The same list object the activity clears and appends to. The adapter keeps no copy, so
     * changes show once notifyDataSetChanged is called.
     */
    private List<FixedOrderBean.DataBean> list;//结果集data集合
    //数据解析JavaBean类
    private FixedOrderBean.DataBean ordersListItem;
    private String district;
    private String mRightStrTime;

    /*界面初始化数据*/
    public OrdersListviewAdapter(Context context, List<FixedOrderBean.DataBean> objects) {
        list = objects;
        mContext = context;
    }

    @Override
    public int getCount() {
        Log.d("getCount", "获取的list中数据的个数是" + list.size());
        return list.size();
    }

    @Override
    public FixedOrderBean.DataBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private TextView tvType;
    private String orderType;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The item is stored in a field because getData reads it from there rather than taking it
        // as an argument.
        ordersListItem = getItem(position);
        Log.d("data", ordersListItem.toString());
        final LinearLayout linearLayout;
        // Each call inflates a new row, so the views found by initView always belong to the row
        // being returned.
        linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.orders_listview_item, null);
        if (ordersListItem != null) {
            initView(linearLayout);
            getData();
            Log.d("fixOrderImgUrl", imageUrl);

            tvType.setText(orderType);

            tvOrderDistrict.setText(district);
            tvOrderCountdown.setText(mRightStrTime);

            Log.d("image", "-------------" + imageUrl);
            // Glide shows order_01 when the image fails to load.
            Glide.with(mContext)
                    .load(imageUrl)
                    .error(R.mipmap.order_01)
                    .into(ivOrderItemGoodsImg);
        }
        return linearLayout;
    }

    private void initView(ViewGroup linearLayout) {
        ivOrderItemGoodsImg = (ImageView) linearLayout.findViewById(R.id.orders_listview_item_goodsimg_iv);
        tvOrderName = (TextView) linearLayout.findViewById(R.id.orders_listview_item_ordername_tv);
        tvOrderDistrict = (TextView) linearLayout.findViewById(R.id.orders_listview_item_addr_tv);
        tvOrderCountdown = (TextView) linearLayout.findViewById(R.id.orders_listview_item_countdown_tv);
        btnOrderState = (Button) linearLayout.findViewById(R.id.btn_order_state);
        tvType = (TextView) linearLayout.findViewById(R.id.order_list_item_type);
    }

    public void getData() {
        imageUrl = MyApplication.getImageUrl() + ordersListItem.getGoodsImg();
        custDistrict = ordersListItem.getDistrict();
        orderName = ordersListItem.getCatName();
        countdown = ordersListItem.getAuditTime();
        orderType = ordersListItem.getType();
        // City and address are joined with no separator.
        district = ordersListItem.getCity() + ordersListItem.getAddress();
        Log.d("timeOut", "getData: -----------------------"+ordersListItem.getAuditTime());

        // 截止时间为审核时间后三天
        long pushOrderTime = changeAuditTime(ordersListItem.getAuditTime());
        // 259200000 ms is three days: 3 × 24 × 60 × 60 × 1000.
        long threeDayTime = 259200000;
        long timeOut = pushOrderTime + threeDayTime;

        long newTime = System.currentTimeMillis();
        mRightStrTime = getRightTime(timeOut, newTime);
    }

    /**
     * Returns the countdown of the row built last, not of any particular position.
     */
    public String getCutDownTime() {
        return mRightStrTime;
    }

    /*将字符时间转化为毫秒数*/
    private long changeAuditTime(String auditTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timesTemp = 0;
        try {
            // An audit time that fails to parse gives 0, so the deadline falls three days after
            // the epoch and the countdown comes out negative.
            timesTemp = simpleDateFormat.parse(auditTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timesTemp;
    }


    /*将相差的时间转化为小时 单位 天小时分钟*/
    private String getRightTime(long timeOut, long newTime) {

        // Each part comes from what remains after the larger units. Example: 95,400,000 ms gives 1
        // day with 9,000,000 ms left, then 2 hours with 1,800,000 ms left, then 30 minutes, so the
        // result is "距离截止1天2小时30分".
        long timeLeft = timeOut - newTime;
        // Division truncates toward zero, so a passed deadline gives negative parts. Example: 90
        // minutes over reads 0 days, -1 hours and -30 minutes.
        int day = (int) (timeLeft / (24 * 60 * 60 * 1000));
        // Multiplying day by a long constant keeps that product in long. hour stays int because at
        // most 23 × 3,600,000 fits.
        int hour = (int) ((timeLeft - day * (24 * 60 * 60 * 1000L)) / (60 * 60 * 1000));
        int minute = (int) ((timeLeft - day * (24 * 60 * 60 * 1000L) - hour * (60 * 60 * 1000)) / (60 * 1000));
        String str = "距离截止" + day + "天" + hour + "小时" + minute + "分";
        return str;
    }
}
