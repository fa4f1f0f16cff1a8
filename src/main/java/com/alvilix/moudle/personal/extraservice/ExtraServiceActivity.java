/*
 * Lets a worker view and change seven extra-service settings: two free-service checkboxes, three
 * fee text fields and two either/or choices (second visit free or charged, and free up to the
 * third or the seventh floor). On create it loads the saved settings through Volley and replays
 * them by clicking the matching rows, so the click handlers set both the icons and the int flags.
 * Those flags and the fee fields are state shared by the click handlers, the loader and initData.
 * On submit, initData packs them into a JSON array of seven items, which OkHttp posts as a
 * multipart form; server code 1000 sets result code 2 and closes the screen.
 */
package com.alvilix.moudle.personal.extraservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.alvilix.R;
import com.alvilix.bean.ExtraServiceBean;
import com.alvilix.dao.Dao;
import com.alvilix.db.DbUtil;
import com.alvilix.moudle.personal.ImproveInformationActivity;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.JsonParseUtils;
import com.alvilix.utils.ResponseCallBack;
import com.alvilix.utils.constent;
import com.alvilix.utils.progressDialogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtraServiceActivity extends Activity {

    private EditText etSecondFee, etNonTransportFee, etFloorFee;
    private String nonTransportFee;
    private LinearLayout llFreeTranslation, llFreeStore;
    private LinearLayout llFreeToSecondService, llChargeToSecondService, llSecondFee;
    private ImageView ivFreeToSecondService, ivChargeToSecondService;
    private LinearLayout llFreeToSeven, llFreeToThree;
    private ImageView ivFloorThree, ivFloorSeven;
    private ImageView ivTranslation, ivStore;
    private ImageView ivBack;
    private Button btnExtraService;
    /**
     * Volley queue used only for loading; the upload goes through the OkHttp client instead.
     */
    private RequestQueue queue;
    /**
     * Items as parsed from the load response; null until it succeeds, and read again by initData
     * to copy ids back into the upload.
     */
    private List<ExtraServiceBean> extraList;
    private Dao dao;
    /**
     * 1 after the free option is picked, by a tap or a restore, and 0 after the charge option;
     * sent as is in item 4. It starts at 0 with no option applied.
     */
    private int secondService = 0;
    /**
     * 1 after "free up to the third floor" is picked and 0 after "up to the seventh"; sent as is
     * in item 6.
     */
    private int floorFree = 0;
    /**
     * 1 while the checkbox is ticked, else 0; sent as the value of item 1 (isStore does the same
     * for item 2).
     */
    private int isTranslation = 0;
    private int isStore = 0;
    /**
     * Raw field text read when submit is tapped; no numeric check, so an empty field is sent as an
     * empty string.
     */
    private String secondFee;
    private String floorFee;
    /**
     * Written by initData and read by the submit handler straight after it; each submit overwrites
     * it.
     */
    private String json;

    private final OkHttpClient client = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initClick, since the listeners attach to the views it finds,
        // and both before getExtraService, whose success path replays taps that do nothing without
        // those listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_service);
        queue = Volley.newRequestQueue(ExtraServiceActivity.this);
        dao = new Dao();
        initView();
        initClick();
        getExtraService();
    }

    private void getExtraService() {
        // The dialog is dismissed in both the success and the failure callback.
        progressDialogUtil.showDialog(ExtraServiceActivity.this, "正在加载.....");
        // Posts the current user's id; Volley delivers these callbacks on the main thread, so the
        // view changes below happen there.
        dao.PostRequestForGetServiceInfo(queue, MyApplication.getServerUrl() + "/app/worker/getWorkerAdditive.do", DbUtil.getUserBean().getId(), new ResponseCallBack() {
            @Override
            public void success(String response) {
                Log.d("extra_response", response);
                // The checks below treat a null result the same as no data.
                extraList = JsonParseUtils.ParseJsonForExtraServiceInfo(response);
                if (extraList != null && extraList.size() != 0) {
                    Log.d("extraListId", extraList.get(0).getId() + "");
                }
                // Restoring depends on position, so it runs only when exactly seven entries come
                // back. With any other count, or a refused answer (no list), the screen keeps its
                // defaults: all flags 0 and empty fee fields.
                if (extraList != null && extraList.size() == 7) {
                    for (int i = 0; i < extraList.size(); i++) {
                        String additiveValue = extraList.get(i).getAdditiveValue();
                        if (i == 0) {
                            // The tap sets the tick icon and flips isTranslation from 0 to 1.
                            if (additiveValue.equals("1")) {
                                llFreeTranslation.performClick();
                                isTranslation = 1;
                            }
                        }
                        if (i == 1) {
                            if (additiveValue.equals("1")) {
                                llFreeStore.performClick();
                                isStore = 1;
                            }
                        }
                        if (i == 2) {
                            etNonTransportFee.setText(additiveValue);
                            // Moves the cursor to the end of the restored text.
                            Selection.setSelection(etNonTransportFee.getText(), etNonTransportFee.length());
                        }
                        if (i == 3) {
                            if (additiveValue.equals("1")) {
                                // Sets the flag to the 0 that the free handler needs before
                                // replaying its tap; that tap marks the free option, hides the fee
                                // row and ends with secondService at 1. Any other value, e.g. "0",
                                // takes the charge path: the flag becomes 1, the charge tap shows
                                // the fee row and ends at 0.
                                secondService = 0;
                                llFreeToSecondService.performClick();
                            } else {
                                secondService = 1;
                                llChargeToSecondService.performClick();
                            }
                        }
                        if (i == 4) {
                            // Restored even when the free option hides this field, so the old fee
                            // is kept and sent again on submit.
                            etSecondFee.setText(additiveValue);
                        }
                        if (i == 5) {
                            if (additiveValue.equals("1")) {
                                // Same pattern as item 4: "1" sets 0 and replays the third-floor
                                // tap, ending at 1; anything else sets 1 and replays the
                                // seventh-floor tap, ending at 0.
                                floorFree = 0;
                                llFreeToThree.performClick();
                            } else {
                                floorFree = 1;
                                llFreeToSeven.performClick();
                            }
                        }
                        if (i == 6) {
                            etFloorFee.setText(additiveValue);
                        }
                    }
                }
                // Dismissed only after every restore step has run.
                progressDialogUtil.dismiss();
            }

            @Override
            public void failed(VolleyError error) {
                // Only logged; the screen stays at its defaults and the user sees no message.
                error.printStackTrace();
                progressDialogUtil.dismiss();
            }
        });
    }

    /**
     * Builds the seven items in the fixed order that getExtraService reads back: parentId and
     * orderId 1..7 match list positions 0..6. Ids come from the loaded item with the same
     * parentId so the server can match existing rows; an item not loaded gets id 0. The result is
     * stored in the json field, not returned.
     */
    private void initData(String nonTransportFee, String secondFee, String floorFee) {
        List<ExtraServiceBean> list = new ArrayList<ExtraServiceBean>();
        ExtraServiceBean bean1 = new ExtraServiceBean();
        bean1.setParentId(1);
        // The id is set only when extraList is non-null; an empty loaded list gives 0, and a
        // non-empty one is searched by parentId, so the order of the loaded list does not matter
        // here, unlike in getExtraService.
        if (extraList != null) {
            if (extraList.size() != 0) {
                bean1.setId(savedId(1));
            } else {
                bean1.setId(0);
            }
        }
        bean1.setAdditiveKey("免费平移");
        // Flags go out as the strings "0" or "1", the same form getExtraService compares against.
        bean1.setAdditiveValue(isTranslation+"");
        bean1.setAdditiveType(1);
        bean1.setAdditiveUnit("");
        bean1.setOrderId(1);
        list.add(bean1);

        ExtraServiceBean bean2 = new ExtraServiceBean();
        bean2.setParentId(2);
        if (extraList != null) {
            if (extraList.size() != 0) {
                bean2.setId(savedId(2));
            } else {
                bean2.setId(0);
            }
        }
        bean2.setAdditiveKey("提供免费仓库");
        bean2.setAdditiveValue(isStore+"");
        bean2.setAdditiveType(1);
        bean2.setAdditiveUnit("");
        bean2.setOrderId(2);
        list.add(bean2);

        ExtraServiceBean bean3 = new ExtraServiceBean();
        bean3.setParentId(3);
        if (extraList != null) {
            if (extraList.size() != 0) {
                bean3.setId(savedId(3));
            } else {
                bean3.setId(0);
            }
        }
        bean3.setAdditiveKey("空跑费");
        // The field text is sent unchanged, as typed.
        bean3.setAdditiveValue(nonTransportFee);
        bean3.setAdditiveType(2);
        bean3.setAdditiveUnit("元/每次");
        bean3.setOrderId(3);
        list.add(bean3);

        ExtraServiceBean bean4 = new ExtraServiceBean();
        bean4.setParentId(4);
        if (extraList != null) {
            if (extraList.size() != 0) {
                bean4.setId(savedId(4));
            } else {
                bean4.setId(0);
            }
        }
        bean4.setAdditiveKey("二次上门免费 二次上门收费");
        // One item carries both options: 1 for free, 0 for charged, matching the "1" test used on
        // load.
        bean4.setAdditiveValue(secondService+"");
        bean4.setAdditiveType(0);
        bean4.setAdditiveUnit("");
        bean4.setOrderId(4);
        list.add(bean4);

        ExtraServiceBean bean5 = new ExtraServiceBean();
        bean5.setParentId(5);
        if (extraList != null) {
            if (extraList.size() != 0) {
                bean5.setId(savedId(5));
            } else {
                bean5.setId(0);
            }
        }
        bean5.setAdditiveKey("每次收费");
        bean5.setAdditiveValue(secondFee);
        bean5.setAdditiveType(2);
        bean5.setAdditiveUnit("元");
        bean5.setOrderId(5);
        list.add(bean5);

        ExtraServiceBean bean6 = new ExtraServiceBean();
        bean6.setParentId(6);
        if (extraList != null) {
            if (extraList.size() != 0) {
                bean6.setId(savedId(6));
            } else {
                bean6.setId(0);
            }
        }
        bean6.setAdditiveKey("3楼以下免费 7楼以下免费");
        // 1 for the third-floor option, 0 for the seventh.
        bean6.setAdditiveValue(floorFree+"");
        bean6.setAdditiveType(0);
        bean6.setAdditiveUnit("");
        bean6.setOrderId(6);
        list.add(bean6);

        ExtraServiceBean bean7 = new ExtraServiceBean();
        bean7.setParentId(7);
        if (extraList != null) {
            if (extraList.size() != 0) {
                bean7.setId(savedId(7));
            } else {
                bean7.setId(0);
            }
        }
        bean7.setAdditiveKey("每次收费");
        bean7.setAdditiveValue(floorFee);
        bean7.setAdditiveType(2);
        bean7.setAdditiveUnit("元");
        bean7.setOrderId(7);
        list.add(bean7);

        // Serialised here so the submit handler can read json right after this call returns.
        json = changeArrayDataToJson(list);
    }

    /** The id of the loaded item with this parentId, or 0 when none was loaded. */
    private int savedId(int parentId) {
        // Linear scan that returns the first match; callers must make sure extraList is non-null,
        // which initData checks first.
        for (ExtraServiceBean saved : extraList) {
            if (saved.getParentId() == parentId) {
                return saved.getId();
            }
        }
        return 0;
    }

    private void initClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        llFreeToSecondService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when secondService is 0, so tapping the already chosen free row
                // changes nothing; it marks free, clears charge and hides the second-visit fee
                // row.
                if (secondService == 0) {
                    ivFreeToSecondService.setImageResource(R.mipmap.radiobutton_selector);
                    ivChargeToSecondService.setImageResource(R.mipmap.radiobutton_normal);
                    secondService = 1;
                    llSecondFee.setVisibility(View.GONE);
                    Log.d("dianji", "-----------------------------------111");
                }
            }
        });
        llChargeToSecondService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when secondService is 1, so with the starting 0 this row does not
                // respond until the free row has been chosen; it shows the fee row.
                if (secondService == 1) {
                    ivChargeToSecondService.setImageResource(R.mipmap.radiobutton_selector);
                    ivFreeToSecondService.setImageResource(R.mipmap.radiobutton_normal);
                    secondService = 0;
                    llSecondFee.setVisibility(View.VISIBLE);
                    Log.d("dianji", "-----------------------------------2222");
                }
            }
        });

        llFreeToThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when floorFree is 0; marks the third-floor option and sets 1.
                if (floorFree == 0) {
                    ivFloorThree.setImageResource(R.mipmap.radiobutton_selector);
                    ivFloorSeven.setImageResource(R.mipmap.radiobutton_normal);
                    floorFree = 1;
                }
            }
        });
        llFreeToSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when floorFree is 1, i.e. after the third-floor option; marks seven
                // and sets 0.
                if (floorFree == 1) {
                    ivFloorSeven.setImageResource(R.mipmap.radiobutton_selector);
                    ivFloorThree.setImageResource(R.mipmap.radiobutton_normal);
                    floorFree = 0;
                }
            }
        });

        llFreeTranslation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag between 0 and 1 and swaps the checkbox icon to match.
                if (isTranslation == 0) {
                    ivTranslation.setImageResource(R.mipmap.checkbox_select);
                    isTranslation = 1;
                } else {
                    ivTranslation.setImageResource(R.mipmap.checkbox_normal);
                    isTranslation = 0;
                }
            }
        });

        llFreeStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the translation row, for the store flag.
                if (isStore == 0) {
                    ivStore.setImageResource(R.mipmap.checkbox_select);
                    isStore = 1;
                } else {
                    ivStore.setImageResource(R.mipmap.checkbox_normal);
                    isStore = 0;
                }
            }
        });

        btnExtraService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed either in onFailure or when the server answers code 1000.
                progressDialogUtil.showDialog(ExtraServiceActivity.this, "正在上传.....");
                // Read at tap time, so the latest edits are what get sent.
                nonTransportFee = etNonTransportFee.getText().toString();
                secondFee = etSecondFee.getText().toString();
                floorFee = etFloorFee.getText().toString();
                initData(nonTransportFee, secondFee, floorFee);

                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                //构建表单，传递参数
                //传递一个json数据
                builder.addFormDataPart("workerId", DbUtil.getUserBean().getId() + "");
                // "data" carries the JSON array of all seven items, produced by
                // changeArrayDataToJson.
                builder.addFormDataPart("data", json);
                // The token travels in the URL query, while workerId and data go in the form body.
                MultipartBody requestBody = builder.build();

                //用MultipartBody对请求表单进行封装，发送指定的request
                Request request = new Request.Builder()
                        .url(MyApplication.getServerUrl() + "/app/worker/updateWorkerAdditive.do?token=" + constent.getToken())
                        .post(requestBody)
                        .build();
                //返回Response的结果，可通过JSon格式转换

                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        Log.d("上传失败：", "e.getLocalizedMessage() = " + e.getLocalizedMessage());
                        Log.d("上传失败：", "=================== ");
                        progressDialogUtil.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ExtraServiceActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Log.d("上传成功", "=============");
                        try {
                            // The body is read once as a string; a missing or non-integer "code"
                            // throws JSONException, which the catch below turns into a failure.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            int code = jsonObject.getInt("code");
                            // Only code 1000 counts as success. It returns result code 2 to the
                            // caller and closes the screen; any other answer is a failure.
                            if (code == 1000) {
                                progressDialogUtil.dismiss();
                                Intent intent = new Intent(ExtraServiceActivity.this, ImproveInformationActivity.class);
                                // setResult must come before finish for the caller to receive code
                                // 2.
                                setResult(2, intent);
                                finish();
                            } else {
                                // Wraps the code in an IOException so a refused answer takes the
                                // same failure path as a network error.
                                onFailure(call, new IOException("code " + code));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not a JSON object, or one without a code, is treated
                            // as a failed upload.
                            onFailure(call, new IOException(e.getMessage()));
                        }

                    }
                });
            }
        });
    }

    /**
     * Binds every view field by layout id; each field stays null until this runs, so the other
     * methods depend on it running first.
     */
    private void initView() {
        etSecondFee = findViewById(R.id.et_second_fee);
        etNonTransportFee = findViewById(R.id.et_non_transport_fee);
        etFloorFee = findViewById(R.id.et_floor_fee);
        llFreeTranslation = findViewById(R.id.ll_free_translation);
        llFreeStore = findViewById(R.id.ll_free_store);
        llFreeToSecondService = findViewById(R.id.ll_free_to_second_service);
        llChargeToSecondService = findViewById(R.id.ll_charge_to_second_service);
        ivFreeToSecondService = findViewById(R.id.iv_free_to_second_service);
        ivChargeToSecondService = findViewById(R.id.iv_charge_to_second_service);
        llFreeToSeven = findViewById(R.id.ll_free_to_seven_floor);
        llFreeToThree = findViewById(R.id.ll_free_to_three_floor);
        ivFloorThree = findViewById(R.id.iv_free_to_floor_three);
        ivFloorSeven = findViewById(R.id.iv_free_to_floor_seven);
        ivTranslation = findViewById(R.id.iv_free_translation);
        ivStore = findViewById(R.id.iv_free_store);
        ivBack = findViewById(R.id.iv_extra_service_setting);
        btnExtraService = findViewById(R.id.btn_personal_commit_extra_service);
        // The row that the second-visit choice shows or hides.
        llSecondFee = findViewById(R.id.ll_to_here_free_money);
    }

    /**
     * Turns each bean into an object with seven keys, keeping list order, so positions 0..6 stay
     * parentId 1..7. For example, a ticked translation box gives
     * {"id":…,"parentId":1,"additiveValue":"1","additiveType":1,…}.
     */
    private String changeArrayDataToJson(List<ExtraServiceBean> list) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("id", list.get(i).getId());
                obj.put("parentId", list.get(i).getParentId());
                obj.put("additiveKey", list.get(i).getAdditiveKey());
                obj.put("additiveValue", list.get(i).getAdditiveValue());
                obj.put("additiveType", list.get(i).getAdditiveType());
                obj.put("additiveUnit", list.get(i).getAdditiveUnit());
                obj.put("orderId", list.get(i).getOrderId());
                jsonArray.put(obj);
            } catch (JSONException e) {
                // A put that throws leaves out only that item, so the array can then hold fewer
                // than seven entries.
                e.printStackTrace();
            }
        }
        // Logged and returned; initData stores the result in the json field.
        String json = jsonArray.toString();
        Log.d("json", json);
        return json;
    }
}
