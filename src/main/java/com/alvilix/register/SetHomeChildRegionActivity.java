/*
 * Lists the child regions of the region id passed in the "id" extra and returns the tapped one to
 * the caller. onCreate reads the id, binds an adapter to an empty list and calls listViewUpdate.
 * listViewUpdate posts the id to childregion.do and appends the returned regions when the response
 * code is above 0. Tapping a row stores its id in SaveDataUtils, sets result code 1 with cityName
 * and cityId, and finishes.
 */
package com.alvilix.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.alvilix.R;
import com.alvilix.bean.ChildRegion;
import com.alvilix.dao.Dao;
import com.alvilix.others.MyApplication;
import com.alvilix.tempstaticsava.SaveDataUtils;
import com.alvilix.utils.ResponseCallBack;

import java.util.ArrayList;
import java.util.List;

public class SetHomeChildRegionActivity extends Activity
{

    private int id;
    private ListView listView;
    private List<ChildRegion.DataBean> list;
    private ChildRegionAdapter adapter;
    private RequestQueue queue;
    private Dao dao;
    private String provinceName;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_home_chidl_region);

        ImageView back = (ImageView) findViewById(R.id.iv_draw_cash_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Defaults to 0 when the extra is missing, and that value is still sent in the request.
        id = getIntent().getIntExtra("id", 0);
        gson = new Gson();
        //接收传送过来的下级菜单ID
        Log.d("id", id + "");
        listView = (ListView) findViewById(R.id.set_home_child_region_listview);
        list = new ArrayList<>();
        queue = Volley.newRequestQueue(this);
        dao = new Dao();
        adapter = new ChildRegionAdapter(this, list);
        listView.setAdapter(adapter);
        // Rows exist only after the callback adds them, so the click handler below never sees an
        // empty list.
        listViewUpdate(id);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(SetHomeChildRegionActivity.this, SetHomeRegionActivity.class);
                // Name and id are added only when the name is non-null; without them the caller
                // reads cityId as its default of -1.
                if (list.get(position).getRegionName() != null)
                {
                    intent.putExtra("cityName", list.get(position).getRegionName());
                    intent.putExtra("cityId", list.get(position).getId());
                }
                // An id of 0 is not stored in SaveDataUtils.
                if (list.get(position).getId() != 0)
                {
                    SaveDataUtils.setCityId(list.get(position).getId());
                }
                // Result code 1 is the code SetHomeRegionActivity checks for in both of its
                // branches.
                setResult(1, intent);
                finish();
            }
        });


    }

    private void listViewUpdate(int id)
    {

        dao.PostRequestForChildRegion(queue, MyApplication.getServerUrl() + "/app/region/childregion.do", id, new ResponseCallBack()
        {
            @Override
            public void success(String response)
            {
                Log.d("ChildRegion", response);
                ChildRegion json = gson.fromJson(response, ChildRegion.class);
                // A code of 0 or below leaves the list empty without any message, and a network
                // failure is only printed.
                if (json.getCode() > 0)
                {
                    List<ChildRegion.DataBean> tempData = json.getData();
                    list.addAll(tempData);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void failed(VolleyError response)
            {
                response.printStackTrace();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
