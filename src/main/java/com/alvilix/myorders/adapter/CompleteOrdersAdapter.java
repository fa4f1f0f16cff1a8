/*
 * Turns each completed-order item into a row showing the hire time, the customer's name with their
 * address, and the worker fee, each with a fixed label added before or after it.
 */
package com.alvilix.myorders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilix.R;
import com.alvilix.myorders.CompleteOrdersListviewItem;

import java.util.List;

public class CompleteOrdersAdapter extends ArrayAdapter<CompleteOrdersListviewItem> {

    private Context mContext;

    /**
     * The list is handed to ArrayAdapter, which supplies the getCount and getItem used by getView.
     */
    public CompleteOrdersAdapter(Context context, int textViewResourceId, List<CompleteOrdersListviewItem> objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompleteOrdersListviewItem completeOrdersListviewItem = getItem(position);
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.fragment_orders_complete_listview_item, null);
        TextView ordername = (TextView) inflate.findViewById(R.id.fragment_orders_complete_listview_ordername);
        TextView asstime = (TextView) inflate.findViewById(R.id.fragment_orders_complete_listview_asstime);
        asstime.setText("雇佣时间:"+completeOrdersListviewItem.getAssTime());
        TextView orderdetail = (TextView) inflate.findViewById(R.id.fragment_orders_complete_listview_orderdetail);
        // The customer name and address are joined by a vertical bar, giving name|address.
        orderdetail.setText("客户:"+completeOrdersListviewItem.getCustName()+"|"+completeOrdersListviewItem.getCustAddr());
        TextView workerfee = (TextView) inflate.findViewById(R.id.fragment_orders_complete_listview_workerfee);
        // The fee is followed by a currency unit label.
        workerfee.setText(completeOrdersListviewItem.getWorkerFee()+"元");
        return inflate;
    }
}
