/*
 * Shows the province list, the first step of a province-then-city choice. listViewUpdate loads
 * provinces from province.do into the adapter's list. Tapping a province stores its name and id in
 * fields, then opens SetHomeChildRegionActivity for that id with request code 2 when the
 * "isBankInfo" extra is 0, and 1 otherwise. onActivityResult joins the returned city with the
 * stored province, returns them with result code 2 and finishes. The fields must be set before the
 * child opens, because the result handler reads them.
 */
package com.alvilix.register;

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
import com.alvilix.R;
import com.alvilix.bean.Region;
import com.alvilix.dao.Dao;
import com.alvilix.moudle.wallet.BindActivity;
import com.alvilix.others.BaseActivity;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.JsonParseUtils;
import com.alvilix.utils.ResponseCallBack;

import java.util.ArrayList;
import java.util.List;

public class SetHomeRegionActivity extends BaseActivity
{

    private ListView listView;
    private List<Region.DataBean> list;
    private RegionAdapter adapter;
    private RequestQueue queue;
    private Dao dao;
    /**
     * Set on each row click and read in onActivityResult, together with provinceId.
     */
    private String provinceName;
    private int provinceId;
    /**
     * Defaults to -1 when the extra is missing; only 0 selects request code 2.
     */
    private int isBankInfo;
    private Region region;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_home_region);
        ImageView back = (ImageView) findViewById(R.id.iv_draw_cash_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        list = new ArrayList<>();
        isBankInfo = getIntent().getIntExtra("isBankInfo", -1);
        Log.d("isBankInfo", isBankInfo + "");
        //启动volley
        queue = Volley.newRequestQueue(this);
        dao = new Dao();
        listView = (ListView) findViewById(R.id.set_home_region_listview);
        adapter = new RegionAdapter(this, list);
        listView.setAdapter(adapter);
        listViewUpdate();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                provinceName = list.get(position).getRegionName();
                provinceId = list.get(position).getId();
                Intent intent = new Intent(SetHomeRegionActivity.this, SetHomeChildRegionActivity.class);
                // Only the id is passed down; the province name stays in this activity.
                intent.putExtra("id",list.get(position).getId());

                //isBankInfo为0时以请求码2打开，结果返回给绑定页面
                if (isBankInfo == 0)
                {
                    Log.d("isBankInfo", isBankInfo + "");
                    startActivityForResult(intent, 2);
                }
                else
                {
                    startActivityForResult(intent, 1);
                }

            }
        });


    }

    private void listViewUpdate()
    {

        Log.d("response", "-------------------------------这里进来了");
        // The province list is fetched through PostRequestForProvince and parsed by
        // ParseJsonForProvince.
        dao.PostRequestForProvince(queue, MyApplication.getServerUrl() + "/app/region/province.do", new ResponseCallBack()
        {
            @Override
            public void success(String response)
            {
                Log.d("response", response);
                List<Region.DataBean> tempData = JsonParseUtils.ParseJsonForProvince(response);
                // Appends to the list; this runs once, from onCreate.
                list.addAll(tempData);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failed(VolleyError response)
            {
                response.printStackTrace();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        //把选中的省市信息返回给上级页面
        if (requestCode == 1 && resultCode == 1)
        {
            // Runs only when the child returned result code 1; if the child is left with back, the
            // code is RESULT_CANCELED (0) and this screen stays open.
            Intent intent = new Intent(SetHomeRegionActivity.this, RegisterDetailInfo.class);
            String cityName = data.getStringExtra("cityName");
            // -1 stands for a missing city id, which happens when the child had no region name to
            // send.
            int cityId = data.getIntExtra("cityId", -1);
            if (cityName != null)
            {
                intent.putExtra("cityName", cityName);
            }
            intent.putExtra("cityId", cityId);
            // Province extras are added only after a row click has set provinceName.
            if (provinceName != null)
            {
                intent.putExtra("provinceName", provinceName);
                intent.putExtra("provinceId", provinceId);
            }
            // The caller receives result code 2 with the city and province extras.
            setResult(2, intent);
            finish();
        }
        if (requestCode == 2 && resultCode == 1)
        {
            // Same extras as the branch above; the BindActivity class only labels the Intent, and
            // the result goes to whichever activity started this one.
            Intent intent = new Intent(SetHomeRegionActivity.this, BindActivity.class);
            String cityName = data.getStringExtra("cityName");
            Log.d("SetHomeCityName", "" + cityName);
            // Defaults to -1, as in the first branch.
            int cityId = data.getIntExtra("cityId", -1);
            if (cityName != null)
            {
                intent.putExtra("cityName", cityName);
            }
            intent.putExtra("cityId", cityId);
            if (provinceName != null)
            {
                intent.putExtra("provinceName", provinceName);
                intent.putExtra("provinceId", provinceId);
                Log.d("SetHomeProvinceName", provinceName);
            }
            setResult(2, intent);
            finish();
        }

    }
}
