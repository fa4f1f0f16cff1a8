/*
 * Binds rows the same way as the all-orders list, but for completed orders. getView takes the
 * CompleteOrdersListviewItem at the position and writes the order name, hire time, customer name
 * and address, and fee into a newly inflated completed-order row.
 */
package com.alvilix.myorders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilix.R;

import java.util.List;

public class CompleteOrdersAdapter extends ArrayAdapter<CompleteOrdersListviewItem>{
	private Context mContext;

	public CompleteOrdersAdapter(Context context, int resource, List<CompleteOrdersListviewItem> objects) {
		super(context, resource, objects);
		mContext = context;
	}

	@Override
	public View getView(final int position, View contentChild, ViewGroup parent) {
		CompleteOrdersListviewItem completeOrdersListviewItem = getItem(position);
		// contentChild is never reused, so each call inflates the row and looks up its views
		// again. The constructor's resource id goes only to ArrayAdapter.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.fragment_orders_complete_listview_item, null);

		TextView orderName = (TextView) layout.findViewById(R.id.fragment_orders_complete_listview_ordername);
		orderName.setText(completeOrdersListviewItem.getOrderName());
		TextView assTime = (TextView) layout.findViewById(R.id.fragment_orders_complete_listview_asstime);
		assTime.setText("雇佣时间:"+completeOrdersListviewItem.getAssTime());
		TextView orderDetail = (TextView) layout.findViewById(R.id.fragment_orders_complete_listview_orderdetail);
		// Name and address are joined by a bar, so a name A and an address B show as 客户:A|B.
		orderDetail.setText("客户:"+completeOrdersListviewItem.getCustName()+"|"+completeOrdersListviewItem.getCustAddr());
		TextView workerFee = (TextView) layout.findViewById(R.id.fragment_orders_complete_listview_workerfee);
		// The fee string is shown as stored with 元 appended, so "80" shows as 80元.
		workerFee.setText(completeOrdersListviewItem.getWorkerFee()+"元");

		return layout;
	}
}
