/*
 * Renders each order record from a shared list as one row: title, time, customer, payment, an
 * optional extra-fee line and a status badge. The badge's text, border and text color depend on
 * the order's status and exception reason. The adapter keeps the caller's own list, so rows change
 * only after the caller edits that list and calls notifyDataSetChanged. Both order fragments use
 * it for their lists.
 */
package com.alvilix.myorders.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilix.R;
import com.alvilix.bean.MyOrderBean;

import java.util.List;

public class AllOrdersAdapter extends BaseAdapter {

    /**
     * The same list object the caller passed in, not a copy; the fragments append to it and clear
     * it, then notify the adapter.
     */
    private List<MyOrderBean.DataBean> mList;
    private Context mContext;

    public AllOrdersAdapter(Context context, List<MyOrderBean.DataBean> objects) {
        mContext = context;
        mList = objects;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MyOrderBean.DataBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row position, so they follow the current list order and do not stay attached
        // to an order when rows are cleared or added.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyOrderBean.DataBean item = getItem(position);
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.fragment_orders_process_listview_item, null);
        TextView ordername = inflate.findViewById(R.id.fragment_orders_process_listview_ordername);
        TextView asstime = inflate.findViewById(R.id.fragment_orders_process_listview_asstime);
        TextView tvAddFee = inflate.findViewById(R.id.tv_add_fee);
        TextView orderdetailCustomName = inflate.findViewById(R.id.fragment_orders_process_listview_orderdetail_custom_name);
        TextView workerfee = inflate.findViewById(R.id.fragment_orders_process_listview_workerfee);
        TextView orderdetail = inflate.findViewById(R.id.fragment_orders_process_listview_orderstatus);
        // The title is the category name and the type name joined with no separator.
        ordername.setText(item.getCatName()+item.getTName());
        asstime.setText(item.getOrderGetTime());

        // A zero extra fee hides the line. Any other amount is shown after the label, so 15
        // becomes the label followed by 15.
        if(item.getOrderaddfee() == 0){
            tvAddFee.setVisibility(View.GONE);
        }else {
            tvAddFee.setText("增加费用："+item.getOrderaddfee());
        }

        orderdetailCustomName.setText(item.getCustomer());
        // ".00" is appended as text, so a payment of 120 shows as 120.00.
        workerfee.setText(item.getPayment()+".00");

        if(item.getExceptionReason().equals("0")){
            orderdetail.setText("增加费用");
        }
        String status = null;
        // Statuses 3 and 4 change only the badge text and keep the layout's own styling. Status 5
        // and every other value also get the green bordered background and green text.
        switch (item.getStatus()) {
            case 3:

                status = "预约客户";
                break;
            case 4:

                status = "上门打卡";
                break;

            case 5:
                status = "确认完成";
                // Corner radius 3, a green stroke of width 2 and a white fill.
                orderdetail.setBackgroundDrawable(setViewBackgroundDrawable(3,2, Color.parseColor("#39A43B"),Color.parseColor("#ffffff")));
                orderdetail.setTextColor(Color.parseColor("#39A43B"));

                break;
            default:
                status = "已完成";
                orderdetail.setBackgroundDrawable(setViewBackgroundDrawable(3,2, Color.parseColor("#39A43B"),Color.parseColor("#ffffff")));
                orderdetail.setTextColor(Color.parseColor("#39A43B"));
                break;
        }
        orderdetail.setText(status);
        // This runs after the status switch, so exception reasons "6" and "0" override the text
        // and both colors with the red pending-review badge, whatever the status is.
        if(item.getExceptionReason().equals("6")||item.getExceptionReason().equals("0")){
            orderdetail.setBackgroundDrawable(setViewBackgroundDrawable(3,2, Color.parseColor("#FF0000"),Color.parseColor("#ffffff")));
            orderdetail.setTextColor(Color.parseColor("#FF0000"));
            orderdetail.setText("增加费用待审核");
        }
        return inflate;

    }
    /**
     * Builds a rounded rectangle from the given values. Radius and stroke width go straight to
     * GradientDrawable as pixel values, with no density scaling.
     */
    private GradientDrawable setViewBackgroundDrawable(int radius, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable sd = new GradientDrawable();// 创建drawable
        sd.setCornerRadius(radius);
        sd.setStroke(strokeWidth, strokeColor);
        sd.setColor(fillColor);
        return sd;
    }
}
