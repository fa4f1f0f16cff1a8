/*
 * Turns the wallet entry list into rows, choosing a layout from each entry's logType. Type 0 gets
 * a date-style row with order and customer, and types 1 to 3 get a withdrawal row whose status
 * text follows the type. The adapter reads the same list object the activity fills, so new rows
 * appear only after the activity calls notifyDataSetChanged. getItemViewType keeps the last
 * position it was asked about in a field and compares year and month against that entry. Its
 * answer therefore depends on the order in which the list view asks, not only on the position.
 */
package com.alvilix.moudle.wallet;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvilix.R;
import com.alvilix.bean.BothEndDetailsBean;

import java.util.List;

public class BothEndDetailsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Time string of the entry at lastPosition, cached on each getItemViewType call; lastTime
     * holds its dash-separated parts.
     */
    private String lastCreateTimeStr;
    private String[] lastTime;
    /**
     * Position passed to the previous getItemViewType call; -1 means there is nothing to compare
     * with.
     */
    private int lastPosition = -1;
    private Context mContext;
    private List<BothEndDetailsBean.DataBean> mList;

    public BothEndDetailsAdapter(Context context, List<BothEndDetailsBean.DataBean> list) {
        mContext = context;
        mList = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public BothEndDetailsBean.DataBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType can return, 0 and 1.
        return 2;
    }

    /**
     * Returns 0 when an item's year or month differs from the item passed on the previous call,
     * and returns 0 on the very first call or when that item is no longer in the list. Otherwise
     * it returns 1.
     */
    @Override
    public int getItemViewType(int position) {
        int ITEM_TYPE_OTHERS = 1;
        int ITEM_TYPE_MONTH = 0;
        int type = ITEM_TYPE_OTHERS;
        String createTimeStr = getItem(position).getCreateTime();

        // Example: after a refresh shrinks the list from 30 rows to 10, a stored lastPosition of
        // 25 would be out of range, so it is reset and the next item counts as a new month.
        if (lastPosition >= getCount()) {//刷新后列表变短,上次的位置已不存在
            lastPosition = -1;
        }
        if (lastPosition != -1) {//第一个根本不用对比

            lastCreateTimeStr = getItem(lastPosition).getCreateTime();
            //切割时间
            lastTime = lastCreateTimeStr.split("-");
        }

        //类型改为0 标记为标题类型
        if (lastPosition == -1) {
            type = ITEM_TYPE_MONTH;
        }

        // Parts 0 and 1 of the dash-split time are compared as year and month, so createTime must
        // contain at least one dash or time[1] is out of bounds.
        String[] time = createTimeStr.split("-");

        Log.d("createTimeStr",time.toString());

        // Example: if the list view asks for position 4 and then 5, 5 is compared with 4;
        // scrolling back from 5 to 4 compares 4 with 5 instead.
        if (lastPosition != -1 && (!time[0].equals(lastTime[0]) || !time[1].equals(lastTime[1]))) {
            type = ITEM_TYPE_MONTH;
        }
        lastPosition = position;
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is picked from logType rather than from getItemViewType, and a new row is
        // inflated on every call without reusing convertView.
        BothEndDetailsBean.DataBean item = getItem(position);
        //获取类型
        int logType = item.getLogType();
        Log.d("getItemViewType", "getView: --------logType-----------" + logType);
        switch (logType) {
            case 0:// 对应日期item
                convertView = inflater.inflate(R.layout.both_end_details_item_date, parent,false);
                TextView tvContentDate = (TextView) convertView.findViewById(R.id.tv_both_end_details_content_date);
                TextView tvContentExpense = (TextView) convertView.findViewById(R.id.tv_both_end_details_content_expense);
                TextView tvOrderNum = (TextView) convertView.findViewById(R.id.tv_both_end_details_content_order_num);
                TextView tvCustomerName = (TextView) convertView.findViewById(R.id.tv_both_end_details_customer_name);
                tvContentDate.setText(item.getCreateTime());
                tvContentExpense.setText(item.getMoney()+"元");
                tvOrderNum.setText("订单: " + item.getAccountLogSn());//显示 订单
                tvCustomerName.setText("客户: " + item.getCustomerName());//显示 客户
                Log.e("convertView = ", "NULL TYPE_1");
                break;
            case 1://对应提现account_log明细
            case 2:
            case 3:
                    convertView = inflater.inflate(R.layout.both_end_details_item_content, parent,false);
                    TextView time = (TextView) convertView.findViewById(R.id.tv_both_end_details_content_time);
                    TextView expense = (TextView) convertView.findViewById(R.id.tv_both_end_details_content_expense);
                    TextView orderNum = (TextView) convertView.findViewById(R.id.tv_both_end_details_content_order_num);
                    TextView state = (TextView) convertView.findViewById(R.id.tv_both_end_details_content_state);
                    time.setText(item.getCreateTime());
                    expense.setText(item.getMoney() + "元");
                    // Withdrawal rows show the withdrawal serial, while date rows show the account
                    // log serial.
                    orderNum.setText("流水号: "+item.getWithdrawalSn());//显示 流水号
                    switch (logType) {//设置状态
                        case 1:
                            state.setText("提现审核中");
                            break;
                        case 2:
                            state.setText("提现成功");
                            break;
                        case 3:
                            state.setText("提现审核失败");
                            break;
                        default:
                            break;
                    }
                Log.e("convertView = ", "NULL TYPE_2");
                break;

        }

        return convertView;
    }
}
