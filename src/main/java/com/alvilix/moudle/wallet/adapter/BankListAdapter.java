/*
 * Binds a list of BankListBean items to list rows, each showing the bank's icon resource and its
 * name. The adapter keeps the caller's list reference rather than copying it, so the count and
 * items follow that list. getView inflates a row only when no recycled view is offered, and it
 * caches the row's two child views in a ViewHolder tag so later binds skip the lookups.
 */
package com.alvilix.moudle.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilix.R;
import com.alvilix.moudle.wallet.bean.BankListBean;

import java.util.List;

/**
 * 选择开户银行列表适配器: 每行显示银行图标和名称
 */
public class BankListAdapter extends BaseAdapter {
    private List<BankListBean> mList;
    private Context mContext;

    public BankListAdapter(List<BankListBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public BankListBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bank_list_item, parent, false);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_bank_list_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_bank_list_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BankListBean item = getItem(position);
        // getBankIcon must hold a valid drawable or mipmap resource id, because setImageResource
        // resolves it directly.
        holder.ivIcon.setImageResource(item.getBankIcon());
        holder.tvName.setText(item.getBankName());
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
    }
}
