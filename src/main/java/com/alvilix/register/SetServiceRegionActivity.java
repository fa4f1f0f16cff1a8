package com.alvilix.register;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.alvilix.R;
import com.alvilix.bean.CountyBean;
import com.alvilix.dao.Dao;
import com.alvilix.moudle.personal.ImproveInformationActivity;
import com.alvilix.others.BaseActivity;
import com.alvilix.others.MyApplication;
import com.alvilix.tempstaticsava.SaveDataUtils;
import com.alvilix.utils.JpushTagsUtils;
import com.alvilix.utils.JsonParseUtils;
import com.alvilix.utils.ResponseCallBack;
import com.alvilix.utils.SpUtils;
import com.alvilix.utils.constent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 选择服务区域：列出所在城市的县区，可以多选。
 * 完成时以结果码 1 返回选中的名称（countyName）和 id（countyId），顺序一致。
 * 注册时（没有 msg）城市取 SaveDataUtils 中刚选的城市；
 * 修改时（msg 为 1，带 provinceId、cityId、regionName）先勾选原来的县区，完成时把新的服务区域保存到服务器，
 * 保存不成功时在结果中带上 message "未成功"。
 */
public class SetServiceRegionActivity extends BaseActivity {

    private ListView listView;
    private List<CountyBean.DataBean> list = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private RequestQueue queue;
    private Dao dao;
    private int msg;
    private int provinceId;
    private int cityId;
    private String regionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_service_region);

        listView = (ListView) findViewById(R.id.set_service_region_listview);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_service_region_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_service_region_title);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        msg = intent.getIntExtra("msg", 0);
        if (msg == 1) {
            tvTitle.setText("修改服务区域");
            provinceId = intent.getIntExtra("provinceId", 0);
            cityId = intent.getIntExtra("cityId", 0);
            regionName = intent.getStringExtra("regionName");
        } else {
            //注册时使用刚选择的城市
            cityId = SaveDataUtils.getCityId();
        }

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        //启动volley
        queue = Volley.newRequestQueue(this);
        dao = new Dao();
        listViewUpdate();
    }

    //获取城市下的县区列表
    private void listViewUpdate() {
        dao.PostRequestForChildRegion(queue, MyApplication.getServerUrl() + "/app/region/childregion.do", cityId, new ResponseCallBack() {
            @Override
            public void success(String response) {
                Log.d("CountyCity", response);
                List<CountyBean.DataBean> tempData = JsonParseUtils.ParseJsonForCountyCity(response);
                if (tempData == null) {
                    Toast.makeText(SetServiceRegionActivity.this, "获取服务区域失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                list.addAll(tempData);
                for (CountyBean.DataBean bean : tempData) {
                    adapter.add(bean.getRegionName());
                }
                adapter.notifyDataSetChanged();
                //修改时勾选原来的县区，regionName 如 "天河区,越秀区"
                if (regionName != null) {
                    List<String> names = Arrays.asList(regionName.split(","));
                    for (int i = 0; i < list.size(); i++) {
                        if (names.contains(list.get(i).getRegionName())) {
                            listView.setItemChecked(i, true);
                        }
                    }
                }
            }

            @Override
            public void failed(VolleyError response) {
                response.printStackTrace();
                Toast.makeText(SetServiceRegionActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 完成事件
     */
    public void doOnCompleteServiceRegion(View view) {
        ArrayList<String> countyName = new ArrayList<>();
        ArrayList<Integer> countyId = new ArrayList<>();
        StringBuffer ids = new StringBuffer();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < list.size(); i++) {
            if (checked != null && checked.get(i)) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(list.get(i).getId());
                countyName.add(list.get(i).getRegionName());
                countyId.add(list.get(i).getId());
            }
        }
        if (countyId.size() == 0) {
            Toast.makeText(this, "请选择服务区域", Toast.LENGTH_SHORT).show();
            return;
        }
        final Intent intent;
        if (msg == 1) {
            intent = new Intent(SetServiceRegionActivity.this, ImproveInformationActivity.class);
        } else {
            intent = new Intent(SetServiceRegionActivity.this, RegisterDetailInfo.class);
        }
        intent.putStringArrayListExtra("countyName", countyName);
        intent.putIntegerArrayListExtra("countyId", countyId);
        if (msg == 1) {
            updateServiceRegion(ids.toString(), intent);
        } else {
            setResult(1, intent);
            finish();
        }
    }

    //修改时把新的服务区域保存到服务器，等到有结果后再返回
    private void updateServiceRegion(final String ids, final Intent intent) {
        RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/worker/updateServiceRegion.do");
        params.addBodyParameter("token", constent.getToken());
        params.addBodyParameter("ids", ids);
        params.setConnectTimeout(10000);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("result", "---------------------" + result);
                int code = 0;
                try {
                    code = new JSONObject(result).optInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (code > 0) {
                    Toast.makeText(SetServiceRegionActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    //推送标签中的地区部分为 "省id,市id,县id1,县id2"
                    String regionAndArea = provinceId + "," + cityId + "," + ids;
                    SpUtils.putString(MyApplication.getContext(), "regionAndArea", regionAndArea);
                    String categoryIds = SpUtils.getString(MyApplication.getContext(), "categoryy", null);
                    String typeTags = SpUtils.getString(MyApplication.getContext(), "typess", null);
                    if (categoryIds != null && typeTags != null && !"".equals(typeTags)) {
                        JpushTagsUtils.setJpushTags(SetServiceRegionActivity.this, categoryIds, typeTags, regionAndArea);
                    }
                } else {
                    Toast.makeText(SetServiceRegionActivity.this, "修改信息失败", Toast.LENGTH_SHORT).show();
                    intent.putExtra("message", "未成功");
                }
                setResult(1, intent);
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(SetServiceRegionActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                intent.putExtra("message", "未成功");
                setResult(1, intent);
                finish();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
