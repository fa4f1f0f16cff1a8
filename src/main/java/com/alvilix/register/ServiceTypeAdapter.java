package com.alvilix.register;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilix.R;
import com.alvilix.bean.ServiceTypeBean;

import java.util.List;

/**
 * 服务类型（安装、维修、配送、量尺、拆装）列表的适配器。
 * 选中的行显示勾选图标，文字为橙色 #FF7000；未选中的行隐藏图标，文字为灰色 #6A6A6A。
 * 每行的 ViewHolder 放在 convertView 的 tag 中，点击时由页面直接改变它的样式。
 */
public class ServiceTypeAdapter extends BaseAdapter {
    private Context context;
    private List<ServiceTypeBean.DataBean> list;

    public ServiceTypeAdapter(Context context, List<ServiceTypeBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_type, parent, false);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_service_type_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_service_type_name);
            holder.ivCategory = (ImageView) convertView.findViewById(R.id.iv_service_type_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceTypeBean.DataBean bean = list.get(position);
        holder.tvName.setText(bean.getTypeName());
        //有图标的类型显示图标，其余隐藏
        if (bean.getBitmapNormal() != 0) {
            holder.ivIcon.setVisibility(View.VISIBLE);
            holder.ivIcon.setImageResource(bean.getBitmapNormal());
        } else {
            holder.ivIcon.setVisibility(View.INVISIBLE);
        }
        if (bean.isChecked()) {
            holder.ivCategory.setVisibility(View.VISIBLE);
            holder.tvName.setTextColor(Color.parseColor("#FF7000"));
        } else {
            holder.ivCategory.setVisibility(View.GONE);
            holder.tvName.setTextColor(Color.parseColor("#6A6A6A"));
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        ImageView ivCategory;
    }
}
