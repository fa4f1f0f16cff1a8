/*
 * Shows a fixed list of six place names and returns the tapped one as the String extra
 * "bankPlaceInfo" with result code 4, the same value as BindActivity's place request code. The
 * back arrow closes the screen without setting a result.
 */
package com.alvilix.moudle.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alvilix.R;
import com.alvilix.moudle.wallet.adapter.BankPlaceListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BankPlaceListActivity extends Activity {
    private List<String> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_place_list);
        // The list must be created and filled before the adapter is built below, since the
        // adapter reads this list.
        list = new ArrayList<>();
        initData();
        ImageView ivBack = (ImageView) findViewById(R.id.iv_bind_bank_place_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView lvBankPlace = (ListView) findViewById(R.id.lv_bank_place_list);
        BankPlaceListAdapter adapter = new BankPlaceListAdapter(list, this);
        lvBankPlace.setAdapter(adapter);
        lvBankPlace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BankPlaceListActivity.this, BindActivity.class);
                // The position indexes the same list the adapter was built from, so the returned
                // string is the one shown in the tapped row.
                intent.putExtra("bankPlaceInfo", list.get(position));
                setResult(4, intent);
                finish();
            }
        });

    }

    /**
     * The order of these adds is the order of the rows, so changing it only reorders the display.
     */
    private void initData() {
    	list.add("北京");
        list.add("深圳");
        list.add("广州");
        list.add("上海");
        list.add("乌鲁木齐");
        list.add("郑州");
    }
}
