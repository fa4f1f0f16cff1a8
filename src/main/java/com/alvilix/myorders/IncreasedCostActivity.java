/*
 * Screen where the user adds an extra fee to an order. It takes the order id from the starting
 * intent and lets the user pick a reason from a popup menu, type an amount and a note, and attach
 * pictures. Picked images are decoded, saved again as quality-50 JPEGs in the cache directory, and
 * kept in two lists: picList for the grid and filePath for the upload, which showFinishPic trims
 * by the same index. doOnIncreasedCost checks the inputs in a fixed order, then posts everything
 * as one multipart request and closes the screen with result code 0 when the server code is
 * positive.
 */
package com.alvilix.myorders;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvilix.R;
import com.alvilix.bean.ReservationBean;
import com.alvilix.others.MyApplication;
import com.alvilix.selectimgutil.config.Config;
import com.alvilix.selectimgutil.module.home.PicShowAdapter;
import com.alvilix.selectimgutil.module.picture.activity.ShowActivity;
import com.alvilix.selectimgutil.module.picture.picbean.ImageItem;
import com.alvilix.selectimgutil.widght.dialog.SelectPicDialog;
import com.alvilix.utils.ToastUtil;
import com.alvilix.utils.constent;
import com.alvilix.utils.progressDialogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class IncreasedCostActivity extends Activity implements View.OnClickListener {

    private ImageView mIvBack;
    private GridView gvPic;
    private LinearLayout llCostReason;
    private EditText etIncreasedAmount;
    private EditText etAddFeeReasonDesc;
    private TextView tvReason;
    private TextView tvAddFeeReason;
    private Gson gson;


    /**
     * Set from the "orderId" extra in onCreate. It is -1 when the extra is absent and is sent to
     * the server unchanged.
     */
    private int orderId;
    PicShowAdapter adapter;
    SelectPicDialog selectDialog;
    /**
     * Grid data for PicShowAdapter; showFinishPic removes the same position from this list and
     * from filePath.
     */
    List<ImageItem> picList = new ArrayList<>();
    /**
     * File name of the latest camera shot, made of a millisecond timestamp plus .jpg.
     */
    String LocalImage = "";
    // 存放图片路径的集合
    private List<File> filePath = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_increased_cost);
        // initGetIntent runs first, and initView must run before initListener, because
        // initListener attaches listeners to the views that initView finds.
        initGetIntent();
        initView();
        initListener();
    }

    private void initGetIntent() {
        orderId = getIntent().getIntExtra("orderId",-1);
    }

    private void initView() {

        mIvBack = (ImageView) findViewById(R.id.iv_increased_cost_back);
        gvPic = (GridView) findViewById(R.id.gv_increased_cost_pic);
        tvReason = (TextView) findViewById(R.id.tv_cost_reason);
        llCostReason = (LinearLayout) findViewById(R.id.ll_increased_cost_reason);
        etIncreasedAmount = (EditText) findViewById(R.id.et_increased_amount);
        tvAddFeeReason = (TextView) findViewById(R.id.tv_add_fee_fail_reason);
        etAddFeeReasonDesc = (EditText) findViewById(R.id.et_add_fee_desc);
    }

    private void initListener() {
        mIvBack.setOnClickListener(this);
        llCostReason.setOnClickListener(this);


        adapter = new PicShowAdapter(IncreasedCostActivity.this, picList);
        gvPic.setAdapter(adapter);
        gvPic.setOnItemLongClickListener(new  AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // With 1 to 4 pictures the grid has one more cell than picList. For example, with
                // 3 pictures, positions 0–2 are pictures and a long press on any of them opens the
                // delete menu.
                if (picList.size() + 1 > 1 && picList.size() + 1 <= 5) {
                    // The position equal to the list size is the add cell, which has nothing to
                    // delete.
                    if (position != picList.size()) {
                        showFinishPic(position);
                    }
                } else {
                    // With no pictures nothing is deleted; with five or more, every position is
                    // treated as a picture.
                    if (picList.size() != 0) {
                        showFinishPic(position);
                    }
                }
                return true;
            }
        });
        gvPic.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("GridView", "===========");


                if (position == picList.size()) {// 进入这个if代表点击了“add”，要添加图片
                    selectPic();
                } else {
                    // 查看大图
                    Intent intent = new Intent(IncreasedCostActivity.this,
                            ShowActivity.class);
                    intent.putExtra("position", position);
                    // Passes picList as a Serializable extra together with the tapped position.
                    intent.putExtra("list", (Serializable) picList);
                    startActivityForResult(intent, 3);//调用大图页面
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_increased_cost_back:
                finish();
                break;
            case R.id.ll_increased_cost_reason:
                PopupMenu popupMenu = new PopupMenu(IncreasedCostActivity.this,llCostReason);
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu,popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener( new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        CharSequence title = item.getTitle();
                        Log.d("title","----------------------------"+title);
                        // The chosen title becomes tvReason's text, which doOnIncreasedCost reads
                        // as the reason and compares with the placeholder 请选择原因.
                        tvReason.setText(title);
                        return true;
                    }
                });
                popupMenu.show();
                break;
            default:break;
        }
    }

    /**
     * 从相册选择图片
     */
    public void selectPic(){
        // Request code 1 ties the pick to onActivityResult, which reads the chosen paths from the
        // select_result extra.
        MultiImageSelector.create(IncreasedCostActivity.this)
                .count(5)
                .single()
                .multi()
                .start(IncreasedCostActivity.this,1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1 with RESULT_OK is handled, and each path becomes one cache file and
        // one grid item.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            List<String> path = data.getStringArrayListExtra("select_result");

            for (int i = 0; i < path.size(); i++) {

                // 讲源文件图片转为BitMap; a pick that does not decode is skipped
                Bitmap bitmap = BitmapFactory.decodeFile(path.get(i));
                if (bitmap == null) {
                    continue;
                }
                // The compressed copy goes to the app's cache; the picked file is left as it is.
                File file = new File(getCacheDir(), System.currentTimeMillis() + "_" + i + ".jpg");
                ImageItem imageItem = new ImageItem();
                imageItem.setImagePath(file.getPath());
                // The grid item is added before the write, while filePath gets its entry only
                // after compress and close complete without an exception.
                picList.add(imageItem);
                try {
                    file.createNewFile();

                    // 以文件输出流的形式，写入上面创建的文件
                    FileOutputStream fos = new FileOutputStream(file);
                    // 将Bitmap源文件保存到指定文件，这里的最后一个参数意思是：指定质量为50
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    fos.close();

                    // 获取压缩图片的位置，存入集合
                    Log.d("filePath", file.getPath());
                    filePath.add(new File(file.getPath()));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The grid refreshes after each picture rather than once after the loop.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     *  拍照
     */
    public void takePhoto() {

        // The camera starts only when external storage is mounted; otherwise the method does
        // nothing.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {

                LocalImage = String.valueOf(new Date().getTime()) + ".jpg";
                // This local filePath is the directory from Config, and within this method it
                // hides the field list of the same name.
                File filePath = Config.FILE_PIC_SCREENSHOT;
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File f = new File(filePath, LocalImage);
                Uri u = Uri.fromFile(f);
                intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                // Uses request code 1, the same code as the album pick.
                startActivityForResult(intent,
                        1);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    public void doOnIncreasedCost(View view){
        final String reason = tvReason.getText().toString().trim();
        String addFee = etIncreasedAmount.getText().toString().trim();
        String reasonDesc = etAddFeeReasonDesc.getText().toString().trim();
        // The checks run in this order, and only the first failure is shown in tvAddFeeReason: the
        // reason is still the placeholder, the amount is empty, the note is empty, the amount is
        // zero, or there are no pictures.
        if ("请选择原因".equals(reason)){
            tvAddFeeReason.setVisibility(View.VISIBLE);
            tvAddFeeReason.setText("请选择增加费用原因");
        }else if (addFee.equals("")){
            tvAddFeeReason.setVisibility(View.VISIBLE);
            tvAddFeeReason.setText("增加费用金额不能为空");
        }else if (reasonDesc.equals("")){
            tvAddFeeReason.setVisibility(View.VISIBLE);
            tvAddFeeReason.setText("请填写备注");
        }else if (Integer.parseInt(addFee)==0){
            tvAddFeeReason.setVisibility(View.VISIBLE);
            tvAddFeeReason.setText("增加费用金额不能为零");
        }else{

            Log.d("filePath", "===========2154436547================" + filePath.size());
            if(filePath.size()==0){
                tvAddFeeReason.setVisibility(View.VISIBLE);
                tvAddFeeReason.setText("请上传图片证明");
            }else {
                gson = new Gson();
                // gson is created before the request so that onSuccess can parse the reply with
                // it.
                RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/order/orderaddfee.do");
                params.addBodyParameter("token", constent.getToken());
                params.addBodyParameter("orderId", orderId + "");
                params.addBodyParameter("reason", reason);
                params.addBodyParameter("money", addFee);

                // Each file in filePath is added under the same images key, so three pictures send
                // three images parts next to the token, orderId, reason and money fields.
                for (int i = 0; i < filePath.size(); i++) {
                    File file = new File(filePath.get(i).getPath());
                    params.addBodyParameter("images", file);
                    Log.d("images", filePath.get(i).getPath());
                }
                params.addBodyParameter("desc", reasonDesc);
                // setMultipart makes xUtils send the text fields and the files as one multipart
                // body.
                params.setMultipart(true);

                progressDialogUtil.showDialog(IncreasedCostActivity.this, "正在上传数据....");
                // The connect timeout is 10000 ms, and the progress dialog shown above is
                // dismissed in both onSuccess and onError.
                params.setConnectTimeout(10000);
                x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        progressDialogUtil.dismiss();
                        ReservationBean bean = gson.fromJson(result, ReservationBean.class);
                        Log.d("IncreasedCode", bean.getCode() + "");
                        // A positive code means success: the caller gets result code 0 with an
                        // intent naming OrderDetailMoreState, a toast confirms the upload, and the
                        // screen closes.
                        if (bean.getCode() > 0) {
                            Intent intent = new Intent(IncreasedCostActivity.this, OrderDetailMoreState.class);
                            setResult(0, intent);
                            ToastUtil.toast(IncreasedCostActivity.this, "上传成功");
                            finish();
                        } else {
                            // A code of zero or less keeps the screen open, logs data and message,
                            // and shows the server's message in the error line.
                            Log.d("addFeeData", bean.getData());
                            Log.d("addFeeMsg", bean.getMessage());
                            tvAddFeeReason.setVisibility(View.VISIBLE);
                            tvAddFeeReason.setText(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.d("stic", "------------错误信息" + ex);
                        progressDialogUtil.dismiss();
                        // A network error only shows a toast, so the inputs and pictures stay in
                        // place for another try.
                        ToastUtil.toast(IncreasedCostActivity.this, "网络传输异常");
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
    }




    /**
     * 删除照片时的弹框
     *
     * @param position
     */
    private void showFinishPic(final int position) {
        // The menu is anchored to the grid, and its delete item acts on the position captured when
        // the long press happened.
        PopupMenu menu = new PopupMenu(IncreasedCostActivity.this,gvPic);
        menu.getMenuInflater().inflate(R.menu.delect_menu,menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Removing by index shifts later items down in both lists before the grid is
                // redrawn.
                picList.remove(position);
                filePath.remove(position);
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        menu.show();
    }
}
