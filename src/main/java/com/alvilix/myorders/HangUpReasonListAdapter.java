package com.alvilix.myorders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilix.R;

import java.util.List;

public class HangUpReasonListAdapter extends BaseAdapter {

    private List<String> mList;
    private Context mContext;
    /**
     * Per instance: the check-mark view of the last clicked row.
     */
    private ImageView lastIv;
    /**
     * The clicked row and whether any row was clicked yet, per instance like lastIv: getView shows
     * the check mark from these, so a recycled row view shows it only on the clicked row.
     */
    private int lastPosition = 0;
    private boolean isFirst = true;

    public HangUpReasonListAdapter(Context context, List<String> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(mContext);

        final ViewHolder holder;
        // Holder pattern: ids are looked up once per inflated view and then read back from its
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.hang_up_reason_item, null);
            holder = new ViewHolder();
            holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_hang_up_select);

            holder.tvName = (TextView) convertView.findViewById(R.id.tv_hang_up_reason);
            convertView.setTag(holder);
        } else {
            holder =(ViewHolder) convertView.getTag();
        }
        // The listener is set again on every bind, so a recycled view reports its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.ivSelect.setVisibility(View.VISIBLE);
                // The previous check mark is hidden only when a different row is clicked. Clicking
                // the same row again keeps it shown.
                if (lastPosition != position && lastIv != null ){
                        lastIv.setVisibility(View.GONE);

                }
                isFirst = false;
                lastIv = holder.ivSelect;
                lastPosition = position;
                // The rows are bound again, as getView sets each mark from the clicked position
                // (a recycled view may no longer be the row lastIv was).
                notifyDataSetChanged();
            }
        });
        holder.ivSelect.setVisibility(!isFirst && position == lastPosition ? View.VISIBLE : View.GONE);
        holder.tvName.setText(getItem(position));
        return convertView;
    }

     /**
      * Caches the two child views of one row. It is stored as the row's tag.
      */
     class ViewHolder{
        ImageView ivSelect;
        TextView tvName;
    }

}
