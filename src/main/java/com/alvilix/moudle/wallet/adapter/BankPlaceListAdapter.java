/*
 * Adapts a list of place-name strings to single-text rows, using the caller's list directly so the
 * view shows that list's size and order.
 */
package com.alvilix.moudle.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvilix.R;

import java.util.List;

/**
 * 银行开户地列表适配器: 每行显示一个城市名称
 */
public class BankPlaceListAdapter extends BaseAdapter {
    private List<String> mList;
    private Context mContext;

    public BankPlaceListAdapter(List<String> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only a missing one is inflated, without attaching
        // it to the parent because the ListView adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bank_place_list_item, parent, false);
        }
        // No holder is cached, so the TextView is looked up again on every bind.
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_bank_place_name);
        tvName.setText(getItem(position));
        return convertView;
    }
}
