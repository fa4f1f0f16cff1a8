/*
 * Shows the worker's service types, categories and regions, fetched from the server's
 * selectWorkerInfo endpoint, and opens editor pages to change them. onCreate shows a progress
 * dialog and posts the worker ID through Dao. On reply it fills the text views from a
 * ServiceInfoBean, which the editor launchers and onActivityResult then read and update. The type
 * and area editors open only once that bean has loaded. Their results come back under request
 * codes 3 and 1, and each accepted selection is joined into comma-separated names and ids that
 * replace the loaded text.
 */
package com.alvilix.moudle.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.alvilix.R;
import com.alvilix.bean.ServiceInfoBean;
import com.alvilix.dao.Dao;
import com.alvilix.db.DbUtil;
import com.alvilix.moudle.personal.extraservice.ExtraServiceActivity;
import com.alvilix.others.MyApplication;
import com.alvilix.register.SetActionCategoryActivity;
import com.alvilix.register.SetServiceRegionActivity;
import com.alvilix.utils.JsonParseUtils;
import com.alvilix.utils.ResponseCallBack;
import com.alvilix.utils.progressDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class ImproveInformationActivity extends Activity {
    private int countyId;
    private String countyName;
    private TextView tvCategory;
    private TextView tvServiceType;
    private TextView tvServiceArea;
    private TextView tvExtra;
    /**
     * Comma-separated ids of the last accepted type selection, built in onActivityResult alongside
     * the names.
     */
    private String serviceTypeId;
    private Gson gson;
    private RequestQueue queue;
    private Dao dao;
    /**
     * Stays null until the selectWorkerInfo reply parses. The reset handlers check it before
     * opening an editor, and onActivityResult writes the new names into it.
     */
    private ServiceInfoBean bean;
    private String countyNames;
    /**
     * Comma-separated county ids from the last accepted area selection.
     */
    private String idString;
    /**
     * Holds the loaded type, category and region names, in that order.
     */
    private List<String> improveList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improve_information_activivty);
        String workerId = DbUtil.getUserBean().getId();
        // Set to -1 when the launching intent carries no "isLoad" extra.
        int msg = getIntent().getIntExtra("isLoad",-1);
        gson = new Gson();
        ImageView ivBack = (ImageView) findViewById(R.id.iv_personal_extra_detail_back);
        tvCategory = (TextView) findViewById(R.id.tv_personal_category);
        tvServiceType = (TextView) findViewById(R.id.tv_personal_type);
        tvServiceArea = (TextView) findViewById(R.id.tv_personal_area);
        tvExtra = (TextView) findViewById(R.id.tv_personal_extra);

        queue = Volley.newRequestQueue(this);
        dao = new Dao();
        // Both the success and the failure callback dismiss this dialog once the request ends.
        progressDialogUtil.showDialog(this,"正在加载.....");
        dao.PostRequestForGetServiceInfo(queue, MyApplication.getServerUrl()+"/app/worker/selectWorkerInfo.do",workerId , new ResponseCallBack() {
            @Override
            public void success(String response) {
                Log.d("ImproveInformationBean",response);
                bean = JsonParseUtils.ParseJsonForGetServiceInfo(response);
                // A reply that fails to parse leaves bean null. The views then keep their layout
                // text, and the type and area editors will not open.
                if (bean != null){
                    improveList.add(bean.getTypeNames());
                    improveList.add(bean.getCatNames());
                    improveList.add(bean.getRegionNames());

                    tvServiceType.setText(bean.getTypeNames());
                    tvCategory.setText(bean.getCatNames());
                    tvServiceArea.setText(bean.getRegionNames());
                }
                progressDialogUtil.dismiss();
            }

            @Override
            public void failed(VolleyError error) {
                error.printStackTrace();
                progressDialogUtil.dismiss();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImproveInformationActivity.this.finish();
            }
        });
    }

    /**
     * 服务类别修改
     */
    public void onResetServiceType(View view) {
        // Province and city from the loaded bean are passed as strings. Request code 3 routes the
        // result to the type branch of onActivityResult.
        if (bean != null){
            Intent intent = new Intent(this, SetActionCategoryActivity.class);
            intent.putExtra("msg", 1);
            intent.putExtra("provinceId", ""+bean.getProvinceId());
            intent.putExtra("cityId", ""+bean.getCityId());
            intent.putExtra("typeName", bean.getTypeNames());
            startActivityForResult(intent, 3);
        }

    }

    /**
     * 服务区域修改
     */
    public void onResetServiceArea(View view) {

        if (bean != null){
            Intent intent = new Intent(this, SetServiceRegionActivity.class);
            intent.putExtra("msg", 1);
            // Unlike the type editor, province and city are passed here as the bean returns them,
            // without string conversion. Request code 1 routes the result to the area branch.
            intent.putExtra("provinceId",bean.getProvinceId());
            intent.putExtra("cityId", bean.getCityId());
            intent.putExtra("regionName",bean.getRegionNames());
            startActivityForResult(intent, 1);
        }

    }

    /**
     * 服务内容修改
     */
    public void onResetExtra(View view) {
        // Opens even before the bean has loaded, because nothing from it is passed.
        Intent intent = new Intent(this, ExtraServiceActivity.class);
        intent.putExtra("msg", 1);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches share these buffers, but at most one branch runs per call, since
        // requestCode cannot be both 3 and 1.
        String mCountyNames = "";
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer idBuffer = new StringBuffer();
        // Result code 1 marks a returned selection. A message of "未成功" restores the loaded names;
        // any other message rebuilds them from the returned lists.
        if (requestCode == 3 && resultCode == 1){
            ArrayList<String> arrayList = data.getStringArrayListExtra("tempStringList");
            ArrayList<Integer> typeIdArrayList = data.getIntegerArrayListExtra("tempList");
            String mMessage = data.getStringExtra("message");
            if ("未成功".equals(mMessage)){
                tvServiceType.setText(bean.getTypeNames());
            }else {
                // Names and ids are joined with commas and no trailing comma. For example,
                // ["A","B"] with [4,7] gives "A,B" and "4,7". The id list is read by the same
                // index, so it must be at least as long as the name list.
                for(int i=0;i<arrayList.size();i++){
                    if(i == arrayList.size()-1){
                        stringBuffer.append(arrayList.get(i));
                        idBuffer.append(typeIdArrayList.get(i));
                    }else{
                        stringBuffer.append(arrayList.get(i)).append(",");
                        idBuffer.append(typeIdArrayList.get(i)).append(",");
                    }
                    // Refreshed on each pass, so after the loop it holds the full joined string.
                    // An empty list leaves it "", which blanks the view.
                    mCountyNames = stringBuffer.toString();
                }
                serviceTypeId = idBuffer.toString();
                tvServiceType.setText(mCountyNames);
                // Updating the bean means the next type edit receives these names as its
                // "typeName" extra.
                bean.setTypeNames(mCountyNames);
            }
        }
        // Uses the same join for the area editor, whose lists arrive under "countyName" and
        // "countyId".
        if (requestCode == 1 && resultCode ==1){
            ArrayList<String> arrayList = data.getStringArrayListExtra("countyName");
            ArrayList<Integer> countyIdArrayList = data.getIntegerArrayListExtra("countyId");
            String mMessage = data.getStringExtra("message");
            Log.d("requestCode1", "---------------返回的过来了");
            if ("未成功".equals(mMessage)){
                tvServiceArea.setText(bean.getRegionNames());
            }else {
                for(int i=0;i<arrayList.size();i++){
                    if(i == arrayList.size()-1){
                        Log.d("requestCode1", "---------------返回的过来了" + arrayList.get(i) + "---1" + countyIdArrayList.get(i));
                        stringBuffer.append(arrayList.get(i));
                        idBuffer.append(countyIdArrayList.get(i));
                    }else{
                        Log.d("requestCode1", "---------------返回的过来了" + arrayList.get(i) + "---2" + countyIdArrayList.get(i));
                        stringBuffer.append(arrayList.get(i)).append(",");
                        idBuffer.append(countyIdArrayList.get(i)).append(",");
                    }
                    mCountyNames = stringBuffer.toString();
                    idString = idBuffer.toString();
                }
                // countyNames and idString keep the last accepted area selection alongside the
                // bean update.
                countyNames = mCountyNames;
                tvServiceArea.setText(mCountyNames);
                // The next area edit takes its "regionName" extra from the value stored here.
                bean.setRegionNames(mCountyNames);
            }
        }

    }
}
