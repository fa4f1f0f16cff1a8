package com.alvilix.register;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.alvilix.R;
import com.alvilix.bean.ServiceCategoryBean;
import com.alvilix.dao.Dao;
import com.alvilix.others.BaseActivity;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.JsonParseUtils;
import com.alvilix.utils.ResponseCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择服务类目（家具、家电……），可以多选。
 * 完成时以结果码 1 返回选中的 id（tempList）和名称（tempStringList），顺序一致。
 */
public class SetServiceCategoryActivity extends BaseActivity {

    private ListView listView;
    private List<ServiceCategoryBean.DataBean> list = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private RequestQueue queue;
    private Dao dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_service_category);

        listView = (ListView) findViewById(R.id.set_service_category_listview);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_service_category_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        //启动volley
        queue = Volley.newRequestQueue(this);
        dao = new Dao();
        listViewUpdate();
    }

    //获取服务类目列表
    private void listViewUpdate() {
        dao.PostRequestForProvince(queue, MyApplication.getServerUrl() + "/app/workerservicecategory/selectList.do", new ResponseCallBack() {
            @Override
            public void success(String response) {
                Log.d("response", response);
                List<ServiceCategoryBean.DataBean> tempData = JsonParseUtils.ParseJsonForServiceCategory(response);
                if (tempData == null) {
                    Toast.makeText(SetServiceCategoryActivity.this, "获取服务类目失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                list.addAll(tempData);
                for (ServiceCategoryBean.DataBean bean : tempData) {
                    adapter.add(bean.getCategoryName());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failed(VolleyError response) {
                response.printStackTrace();
                Toast.makeText(SetServiceCategoryActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 完成事件
     */
    public void doOnCompleteServiceCategory(View view) {
        ArrayList<Integer> tempList = new ArrayList<>();
        ArrayList<String> tempStringList = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < list.size(); i++) {
            if (checked != null && checked.get(i)) {
                tempList.add(list.get(i).getId());
                tempStringList.add(list.get(i).getCategoryName());
            }
        }
        if (tempList.size() == 0) {
            Toast.makeText(this, "请选择服务类目", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(SetServiceCategoryActivity.this, RegisterDetailInfo.class);
        intent.putExtra("tempList", tempList);
        intent.putExtra("tempStringList", tempStringList);
        setResult(1, intent);
        finish();
    }
}
