/*
 * Fills each order row from the AllOrdersListviewItem at its position. It writes the order name,
 * the hire time with its label, the customer name and address joined by a bar, and the worker fee
 * with a yuan suffix. The resource id given to the constructor goes only to ArrayAdapter, and
 * getView inflates its own row layout.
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

public class AllOrdersAdapter extends ArrayAdapter<AllOrdersListviewItem>{
	private Context mContext;

	public AllOrdersAdapter(Context context, int resource, List<AllOrdersListviewItem> objects) {
		super(context, resource, objects);
		mContext = context;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		AllOrdersListviewItem allOrdersListviewItem = getItem(position);
		// A new row is inflated on every call and contentView is not reused. A null field prints
		// as "null" in the joined texts, for example 客户:null|null.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.fragment_orders_all_listview_item, null);

		TextView orderName = (TextView) layout.findViewById(R.id.fragment_orders_all_listview_ordername);
		orderName.setText(allOrdersListviewItem.getOrderName());
		TextView assTime = (TextView) layout.findViewById(R.id.fragment_orders_all_listview_asstime);
		assTime.setText("雇佣时间:"+allOrdersListviewItem.getAssTime());
		TextView orderDetail = (TextView) layout.findViewById(R.id.fragment_orders_all_listview_orderdetail);
		orderDetail.setText("客户:"+allOrdersListviewItem.getCustName()+"|"+allOrdersListviewItem.getCustAddr());
		TextView workerFee = (TextView) layout.findViewById(R.id.fragment_orders_all_listview_workerfee);
		workerFee.setText(allOrdersListviewItem.getWorkerFee()+"元");

		return layout;
	}
}
