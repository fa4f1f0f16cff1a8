/*
 * Shows a checkable list of worker service types loaded from the server and hands the checked ones
 * back to the screen that opened it. onCreate builds two lookup maps, reads the mode from the
 * "msg" extra, wires the row and back clicks, then calls listViewUpdate. listViewUpdate fills the
 * shared list and pre-checks the types named in the "typeName" extra. Row clicks flip each entry's
 * checked flag and restyle that row. doOnCompleteServiceType reads those flags to build the
 * result; in edit mode it also posts the ids to the server and, on success, rebuilds the push tags
 * from them.
 */
package com.alvilix.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.alvilix.R;
import com.alvilix.bean.ReservationBean;
import com.alvilix.bean.ServiceTypeBean;
import com.alvilix.dao.Dao;
import com.alvilix.moudle.personal.ImproveInformationActivity;
import com.alvilix.others.BaseActivity;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.JpushTagsUtils;
import com.alvilix.utils.JsonParseUtils;
import com.alvilix.utils.ResponseCallBack;
import com.alvilix.utils.SpUtils;
import com.alvilix.utils.constent;
import com.alvilix.utils.progressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @describe:安装维修 配送 量尺 拆装
 */

public class SetActionCategoryActivity extends BaseActivity
{
    private ListView listView;
    /**
     * Backs the adapter and carries each type's checked flag; it is filled once by listViewUpdate,
     * changed by row clicks and read by doOnCompleteServiceType.
     */
    private List<ServiceTypeBean.DataBean> list = new ArrayList<>();
    private ServiceTypeAdapter adapter;
    private RequestQueue queue;
    private Dao dao;
    /**
     * Mode from the "msg" extra: 1 means editing existing types, with the result built for
     * ImproveInformationActivity plus a server update; any other value builds the result for
     * RegisterDetailInfo.
     */
    private int msg;
    private String mProvinceId;
    private String mCityId;
    private String mServiceId;
    /**
     * ViewHolder of the most recently clicked row, taken from the row view's tag.
     */
    private ServiceTypeAdapter.ViewHolder mTag;
    private ProgressDialog mProgressDialog;
    private String typeName;
    /**
     * Maps a type name to its position in list, used only to pre-check the names passed in
     * typeName.
     */
    private HashMap<String, String> typeCategory;
    /**
     * Checked ids joined by commas, e.g. "1,3"; set in doOnCompleteServiceType and read again
     * inside the asynchronous success callback.
     */
    private String mIds1;
    /**
     * Maps id strings to the push tag codes. An id with no entry makes StringBuffer.append add the
     * text "null" to the tag string.
     */
    private Map<String, String> type;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_action_category);

        type = new HashMap<>();
        type.put("1","anz");
        type.put("2","wx");
        type.put("3","ps");
        type.put("4","lc");
        type.put("5","cz");

        // Positions 0 to 4 are used directly as list indexes, so pre-checking relies on the server
        // returning the five types in this order.
        typeCategory = new HashMap<>();
        typeCategory.put("安装","0");
        typeCategory.put("维修","1");
        typeCategory.put("配送","2");
        typeCategory.put("量尺","3");
        typeCategory.put("拆装","4");

        listView = (ListView) findViewById(R.id.set_action_type_listview);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_register_type_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_service_category_title);

        //初始化数组
        List<String> temList = new ArrayList<>();

        //启动volley
        queue = Volley.newRequestQueue(this);
        dao = new Dao();
        //接收上级传递过来的状态
        Intent intent = getIntent();
        // Without the extra the value is 0, which selects registration mode.
        msg = intent.getIntExtra("msg", 0);
        if (msg == 1)
        {
            tvTitle.setText("修改服务类型");
            mProvinceId = intent.getStringExtra("provinceId");
            mCityId = intent.getStringExtra("cityId");
            // Holds the current types, either a single name or several names joined by commas.
            typeName = intent.getStringExtra("typeName");
        }
        adapter = new ServiceTypeAdapter(this, list);
        listView.setAdapter(adapter);
        // Checked state lives in each bean's flag, and clicks toggle rows independently, so
        // several rows can be checked at once whatever the choice mode.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The clicked row's own views are restyled at once, so the change shows without a
                // notifyDataSetChanged call.
                mTag = (ServiceTypeAdapter.ViewHolder) view.getTag();
                //切换该项的选中状态
                if (!list.get(position).isChecked())
                {
                    list.get(position).setChecked(true);
                    mTag.ivCategory.setVisibility(View.VISIBLE);
                    mTag.tvName.setTextColor(Color.parseColor("#FF7000"));
                }
                else
                {
                    list.get(position).setChecked(false);
                    mTag.ivCategory.setVisibility(View.GONE);
                    mTag.tvName.setTextColor(Color.parseColor("#6A6A6A"));
               }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Starts the type request; the list stays empty until its callback runs.
        listViewUpdate();


    }

    /**
     * Shows a progress dialog and requests the type list. On success it appends the types,
     * pre-checks any names from typeName, refreshes the adapter and dismisses the dialog. On
     * failure it dismisses the dialog and shows a toast, leaving the list empty.
     */
    private void listViewUpdate()
    {
        mProgressDialog = progressDialogUtil.showDialog(SetActionCategoryActivity.this, "正在加载.....");
        dao.PostRequestForProvince(queue, MyApplication.getServerUrl() + "/app/workerservicetype/selectList.do", new ResponseCallBack()
        {
            @Override
            public void success(String response)
            {
                Log.d("response", response);
                List<ServiceTypeBean.DataBean> tempData = JsonParseUtils.ParseJsonForServiceType(response);
                // addAll appends, so the list is only correct because this request is made once
                // per screen.
                list.addAll(tempData);
                if (typeName != null)
                {
                    // Each type name is two characters long, so anything longer is treated as a
                    // comma list: "安装,配送" splits into 安装 → "0" and 配送 → "2", which checks
                    // positions 0 and 2.
                    if (typeName.length()>2)
                    {
                        String[] split = typeName.split(",");
                        for (int i = 0; i < split.length; i++)
                        {
                            String s = typeCategory.get(split[i]);
                            // Names missing from typeCategory are skipped.
                            if (s!=null)
                            list.get(Integer.parseInt(s)).setChecked(true);
                        }
                    }
                    else
                    {

                        String s = typeCategory.get(typeName);
                        if (s!=null)
                        list.get(Integer.parseInt(s)).setChecked(true);
                    }
                }
                // Refreshes after the pre-check so the rebuilt rows reflect the checked flags.
                adapter.notifyDataSetChanged();
                // This thread only sleeps in the background; the dismiss call below does not wait
                // for it.
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        super.run();
                        SystemClock.sleep(2000);
                    }
                }.start();

                mProgressDialog.dismiss();
            }

            @Override
            public void failed(VolleyError response)
            {
                // The list stays empty, so pressing complete afterwards only shows the "select a
                // type" toast.
                response.printStackTrace();
                mProgressDialog.dismiss();
                Toast.makeText(SetActionCategoryActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 完成事件
     *
     * @param view
     */
    public void doOnCompleteServiceType(View view)
    {
        // Walks list in order and, for each checked entry, appends "id," to s, adds the id to
        // tempList and the name to tempStringList, and counts it.
        String s = "";
        StringBuffer buffer = new StringBuffer();
        int count = 0;
        ArrayList<Integer> tempList = new ArrayList<>();
        ArrayList<String> tempStringList = new ArrayList<>();
        Intent intent = null;
        // The target class follows the mode; it only labels the result Intent.
        if (msg == 1)
        {
            intent = new Intent(SetActionCategoryActivity.this, ImproveInformationActivity.class);
        }
        else
        {
            intent = new Intent(SetActionCategoryActivity.this, RegisterDetailInfo.class);
        }
            for (int i = 0; i < list.size();i++)
            {
                if (list.get(i).isChecked())
                {
                    count++;
                    s += list.get(i).getId() + ",";
                    tempList.add(list.get(i).getId());
                    tempStringList.add(list.get(i).getTypeName());
                }
            }

            // With nothing checked the screen stays open and no result is set.
            if ("".equals(s))
            {
                Toast.makeText(this,"请选择服务类型",Toast.LENGTH_SHORT).show();

            }
            else
            {

                // The trailing comma is cut by keeping count*2-1 characters, a length that matches
                // one-character ids: ids 1 and 3 give s "1,3," and count 2, so substring(0, 3)
                // yields "1,3".
                if (!"".equals(s))
                {
                    Log.d("test","-----------11111s------"+s);
                    //去掉末尾的逗号
                    mIds1 = s.substring(0, count * 2 - 1);
                }
                // Both lists go into the Intent as ArrayList extras, which are Serializable.
                intent.putExtra("tempList", tempList);
                intent.putExtra("tempStringList", tempStringList);
                // In edit mode the ids and the token are posted to updateServiceType.do. The
                // request is asynchronous, so setResult and finish below run before its callback
                // does.
                if (msg == 1 && !("".equals(s)))
                {
                    Gson gson = new Gson();
                    RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/worker/updateServiceType.do");
                    params.addBodyParameter("token",constent.getToken());
                    params.addBodyParameter("ids",mIds1);
                    Log.d("result","----------mIds1-----------"+mIds1);
                    params.setConnectTimeout(10000);
                    x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>()
                    {
                        @Override
                        public void onSuccess(String result)
                        {
                            Log.d("result", "---------------------" + result);
                            // A code above 0 counts as success; anything else shows the failure
                            // toast.
                            ReservationBean bean = gson.fromJson(result, ReservationBean.class);
                            if (bean.getCode() > 0)
                            {
                                Toast.makeText(SetActionCategoryActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                // Reads the stored region and category strings, which are passed
                                // to the push tag call together with the new type tags.
                                String regionAndArea = SpUtils.getString(MyApplication.getContext(), "regionAndArea", null);
                                String categoryIds = SpUtils.getString(MyApplication.getContext(), "categoryy", null);

                                StringBuffer typeTags = new StringBuffer();
                                // Converts each id through the type map, putting commas only
                                // between items: mIds1 "1,3" becomes "anz,ps".
                                String[] split = mIds1.split(",");
                                for (int i = 0; i < split.length; i++)
                                {
                                    if (i == split.length - 1)
                                    {
                                        String s1 = type.get(split[i]);
                                        typeTags.append(s1);

                                    }
                                    else
                                    {
                                        String s1 = type.get(split[i]);
                                        typeTags.append(s1);
                                        typeTags.append(",");
                                    }
                                }
                                Log.d("result","---------regionAndArea------------"+regionAndArea+"--------categoryy-"+categoryIds+"---------slefType.toString()-"+typeTags.toString());
                                //此处上传regionAndArea categoryIds typeTags三个数据
                                JpushTagsUtils.setJpushTags(SetActionCategoryActivity.this, categoryIds, typeTags.toString(), regionAndArea);
                                // Stores the new tag string under "typess".
                                SpUtils.putString(MyApplication.getContext(),"typess",typeTags.toString());
                            }
                            else
                            {
                                Toast.makeText(SetActionCategoryActivity.this, "修改信息失败", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback)
                        {
                            // Only a toast is shown; the result has already been set and the
                            // screen finished.
                            Toast.makeText(SetActionCategoryActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex)
                        {

                        }

                        @Override
                        public void onFinished()
                        {

                        }
                    });
                }
                else
                {
                    // Reached only outside edit mode, because s is always non-empty at this point.
                    intent.putExtra("message", "未成功");
                }
                // Result code 1 carries tempList and tempStringList in both modes.
                setResult(1, intent);
                finish();
            }


        }

    }
