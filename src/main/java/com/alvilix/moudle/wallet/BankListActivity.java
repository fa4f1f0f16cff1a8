/*
 * Presents a fixed picker of banks and hands the chosen one back to the screen that opened it.
 * initData fills the shared list with one BankListBean per bank, each holding a display name and a
 * mipmap icon id, before onCreate wraps that same list in a BankListAdapter. A tap looks up the
 * bean at the tapped position, puts it in the result intent and closes the screen. The back arrow
 * closes it with no result data.
 */
package com.alvilix.moudle.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alvilix.R;
import com.alvilix.moudle.wallet.adapter.BankListAdapter;
import com.alvilix.moudle.wallet.bean.BankListBean;

import java.util.ArrayList;
import java.util.List;

public class BankListActivity extends Activity {
    private ListView lvBankList;
    /**
     * Filled once by initData and read by both the adapter and the click handler, so a row
     * position maps straight to an index in this list.
     */
    private List<BankListBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        // Must run before the adapter below is built, so the ListView is given the full list.
        initData();
        ImageView ivBack = (ImageView) findViewById(R.id.iv_bind_bank_name_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvBankList = (ListView) findViewById(R.id.lv_bank_list);
        BankListAdapter adapter = new BankListAdapter(list,this);
        lvBankList.setAdapter(adapter);

        lvBankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BankListActivity.this, BindActivity.class);
                // The bean travels as a Serializable extra under "bankInfo", and BindActivity
                // reads it back with getSerializableExtra and the same key.
                intent.putExtra("bankInfo",list.get(position));
                Log.d("bbb：",list.get(position).getBankName());
                // Result code 0 equals RESULT_CANCELED, which is also what the back arrow yields,
                // so the caller tells a pick from a back press by whether data is null, as
                // BindActivity does.
                setResult(0,intent);
                finish();
            }
        });

    }

    /**
     * Adds fifteen entries, and their order here is the row order on screen. The gaps in the
     * b-numbering have no effect.
     */
    private void initData() {
        BankListBean b1 = new BankListBean();
        b1.setBankName("工商银行");
        b1.setBankIcon(R.mipmap.gongshangbank);
        list.add(b1);
        BankListBean b2 = new BankListBean();
        b2.setBankName("光大银行");
        b2.setBankIcon(R.mipmap.guangdabank);
        list.add(b2);
        BankListBean b3 = new BankListBean();
        b3.setBankName("广发银行");
        b3.setBankIcon(R.mipmap.guangfabank);
        list.add(b3);
        BankListBean b5 = new BankListBean();
        b5.setBankName("华夏银行");
        b5.setBankIcon(R.mipmap.huaxiabank);
        list.add(b5);
        BankListBean b6 = new BankListBean();
        b6.setBankName("建设银行");
        b6.setBankIcon(R.mipmap.jianshebank);
        list.add(b6);
        BankListBean b7 = new BankListBean();
        b7.setBankName("交通银行");
        b7.setBankIcon(R.mipmap.jiaotongbank);
        list.add(b7);
        BankListBean b8 = new BankListBean();
        b8.setBankName("民生银行");
        b8.setBankIcon(R.mipmap.minshengbank);
        list.add(b8);
        BankListBean b9 = new BankListBean();
        b9.setBankName("农业银行");
        b9.setBankIcon(R.mipmap.nongyebank);
        list.add(b9);
        BankListBean b10 = new BankListBean();
        b10.setBankName("平安银行");
        b10.setBankIcon(R.mipmap.pinganbank);
        list.add(b10);
        BankListBean b11 = new BankListBean();
        b11.setBankName("浦发银行");
        b11.setBankIcon(R.mipmap.pufabank);
        list.add(b11);
        BankListBean b13 = new BankListBean();
        b13.setBankName("兴业银行");
        b13.setBankIcon(R.mipmap.xingyebank);
        list.add(b13);
        BankListBean b14 = new BankListBean();
        b14.setBankName("邮政银行");
        b14.setBankIcon(R.mipmap.youzhengbank);
        list.add(b14);
        BankListBean b15 = new BankListBean();
        b15.setBankName("招商银行");
        b15.setBankIcon(R.mipmap.zhaoshangbank);
        list.add(b15);
        BankListBean b16 = new BankListBean();
        b16.setBankName("中国银行");
        b16.setBankIcon(R.mipmap.zhongguobank);
        list.add(b16);
        BankListBean b17 = new BankListBean();
        b17.setBankName("中信银行");
        b17.setBankIcon(R.mipmap.zhongxinbank);
        list.add(b17);
    }
}
