/*
 * Turns a list of in-progress order items into list rows. Each getView call inflates a new row and
 * fills it with the order name, the hire time and a status label derived from the item's numeric
 * status. The list is kept by reference, not copied.
 */
package com.alvilix.myorders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilix.R;

import java.util.List;

public class ProcessOrdersAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProcessOrdersListviewItem> mList;

	public ProcessOrdersAdapter(Context context,
			List<ProcessOrdersListviewItem> list) {
		mContext = context;
		mList = list;

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ProcessOrdersListviewItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the order id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; every call inflates a fresh row.
		ProcessOrdersListviewItem item = getItem(position);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		LinearLayout itemWrapLinearLayout = (LinearLayout) inflater.inflate(
				R.layout.fragment_orders_process_listview_item, null);
		TextView tvName = (TextView) itemWrapLinearLayout
				.findViewById(R.id.fragment_orders_process_listview_ordername);
		tvName.setText(item.getOrderName());
		TextView tvTime = (TextView) itemWrapLinearLayout
				.findViewById(R.id.fragment_orders_process_listview_asstime);
		tvTime.setText("雇佣时间:" + item.getAssTime());
		TextView tvState = (TextView) itemWrapLinearLayout
				.findViewById(R.id.fragment_orders_process_listview_orderstatus);
		tvState.setText(item.getAssTime());

		// Uses the same 1-to-6 codes as the detail screen, but the label for status 3 carries an
		// extra sign-in suffix; any other value gives an empty label.
		String orderStatusStr = "";
		switch (item.getOrderStatus()) {
		case 1:
			orderStatusStr = "待师傅预约";
			break;
		case 2:
			orderStatusStr = "预约待上门";
			break;
		case 3:
			orderStatusStr = "上门服务-打卡";
			break;
		case 4:
			orderStatusStr = "服务异常";
			break;
		case 5:
			orderStatusStr = "服务完成";
			break;
		case 6:
			orderStatusStr = "价格异常";
			break;
		default:
			break;
		}
		tvState.setText(orderStatusStr);
		tvState.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 if(tvState.getText().equals("上门服务-打卡")){
					 
				 }
			}
		});
		return itemWrapLinearLayout;
	}

}
