/*
 * Backs a list of withdrawal records, filling each row from the DataBean at its position in the
 * list given to the constructor. getView shows the bank icon chosen from the bank name, the bank
 * name with the card's last four characters, the serial number, the date and the amount. It then
 * picks the status text from two flags: getIsAllow of -1 means the request is still pending, and
 * any other value lets getIsPaymentSuccess choose unpaid, failed or succeeded. Only the failed
 * case shows the reason block.
 */
package com.alvilix.moudle.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilix.R;
import com.alvilix.bean.DrawCashHistoryBean;
import com.alvilix.utils.BankIconUtils;

import java.util.List;

/**
 * 提现历史记录适配器
 */
public class DrawCashHistoryAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * The constructor stores the caller's list itself, not a copy, and getCount and getItem read
     * it on every call.
     */
    private List<DrawCashHistoryBean.DataBean> mList;

    public DrawCashHistoryAdapter(Context mContext, List<DrawCashHistoryBean.DataBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public DrawCashHistoryBean.DataBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row starts
        // from the layout's default visibility and only the failure case changes llFailReason.
        View view = LayoutInflater.from(mContext).inflate(R.layout.draw_cash_history_item_success,null);
        TextView tvBankCardNameAndNum = (TextView) view.findViewById(R.id.tv_draw_cash_bank_card_num);
        TextView tvOrderNum = (TextView) view.findViewById(R.id.tv_draw_cash_order_num);
        TextView tvDate = (TextView) view.findViewById(R.id.tv_drawcash_date);
        TextView tvMoney = (TextView) view.findViewById(R.id.tv_drawcash_history_hilt);
        TextView tvStatus = (TextView) view.findViewById(R.id.tv_drawcash_state);
        TextView tvFailReason = (TextView) view.findViewById(R.id.tv_drawcash_reason2);


        ImageView ivBankIcon = (ImageView) view.findViewById(R.id.iv_dc_item_success);
        TextView tvState = (TextView) view.findViewById(R.id.tv_drawcash_state);
        LinearLayout llFailReason = (LinearLayout) view.findViewById(R.id.ll_draw_cash_fail);
        DrawCashHistoryBean.DataBean item = getItem(position);
        // A null item leaves the freshly inflated row unfilled.
        if (getItem(position)!= null ) {

            ivBankIcon.setImageResource(BankIconUtils.chooseBankIcon(item.getBankName()) );
            // substring keeps the last four characters, so a card string 6222020012345678 gives
            // （尾号5678）. The card string needs at least four characters, because a shorter one
            // makes substring throw.
            tvBankCardNameAndNum.setText(item.getBankName()+"（尾号"+item.getBankCard().substring(item.getBankCard().length()-4)+"）");
            tvOrderNum.setText("流水号："+item.getWithdrawalSn());
            tvDate.setText(item.getCreateTimeStr());
            tvMoney.setText(getItem(position).getMoney()+"元");
            // -1 means the request has not been handled yet; any other value goes on to the
            // payment state below.
            if (getItem(position).getIsAllow()==-1){
                //未处理(申请中)
                tvState.setText("提现申请中");
            }else {
                //已处理
                int state = getItem(position).getIsPaymentSuccess();
                switch (state) {
                    case -1:
                        //未打款
                        tvState.setText("未打款");
                        break;
                    case 0:
                        //提现失败
                        tvState.setText("提现失败");
                        llFailReason.setVisibility(View.VISIBLE);
                        tvFailReason.setText(item.getPaymentDesc());
                        break;
                    case 1:
                        //提现成功
                        tvState.setText("提现成功");
                        break;
                    // Values other than -1, 0 and 1 leave the status text as the layout has it.
                    default:
                        break;
                }
            }

        }
        return view;
    }
}
