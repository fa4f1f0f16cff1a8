/*
 * Collects completion photos and service-confirmation photos for one order, then submits them with
 * a customer-supplied confirmation code as one multipart POST. onCreate reads the order id and
 * customer phone from the launching Intent and posts to the getservicecode endpoint. It also wires
 * two grids whose click handlers start the image picker or a full-screen viewer. onActivityResult
 * re-encodes each picked image into the cache directory and appends it to picList/filePath or
 * orderList/filePathOrder. Each pair must stay index-aligned, because createDeleteDialog removes
 * the same position from both, and doOnConfirmFinish builds the upload from the file lists rather
 * than the grid lists.
 */
package com.alvilix.myorders;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvilix.R;
import com.alvilix.bean.ReservationBean;
import com.alvilix.db.DbUtil;
import com.alvilix.others.MyApplication;
import com.alvilix.selectimgutil.app.base.BaseSelectImgActivity;
import com.alvilix.selectimgutil.config.Config;
import com.alvilix.selectimgutil.module.home.PicShowAdapter;
import com.alvilix.selectimgutil.module.picture.activity.ShowActivity;
import com.alvilix.selectimgutil.module.picture.picbean.ImageItem;
import com.alvilix.selectimgutil.module.picture.picutils.Bimp;
import com.alvilix.utils.SoftInputUtils;
import com.alvilix.utils.progressDialogUtil;

import java.io.File;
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

public class SubmitCompletePicture extends BaseSelectImgActivity {
    private EditText etCode;
    private GridView gridView;
    private GridView gvOrder;
    /**
     * Items shown by the completion-photo grid; each entry's path points at a re-encoded copy in
     * the cache directory.
     */
    List<ImageItem> picList = new ArrayList<>();
    /**
     * Items shown by the service-confirmation grid, filled the same way from picker results under
     * request code 2.
     */
    List<ImageItem> orderList = new ArrayList<>();
    PicShowAdapter adapter;// 完工图片
    private PicShowAdapter orderAdapter;// 服务确认单
    /**
     * File name for the camera output set by takePhoto, in the form <millis>.jpg; only takePhoto
     * writes it.
     */
    String LocalImage = "";
    private Gson gson;

    /**
     * Order id from the launching Intent, -1 when the extra is absent; it is sent as a string in
     * both requests.
     */
    private int orderId;


    /**
     * Files uploaded as doneimage parts; entries are added in the same loop iteration as picList
     * items, so position n here is expected to pair with position n in picList.
     */
    private List<File> filePath = new ArrayList<>();
    /**
     * Files uploaded as serviceimage parts, paired by position with orderList in the same way.
     */
    private List<File> filePathOrder = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_complete_picture);
        gson = new Gson();
        //初始化控件
        ImageView ivSubmitBack = (ImageView) findViewById(R.id.iv_submit_back);
        Button submit = (Button) findViewById(R.id.btn_submit);
        etCode = (EditText) findViewById(R.id.et_confirm_service_code);
        TextView tvPhone = (TextView) findViewById(R.id.tv_submit_complete_pic_custom_phone);
        Intent intentData = getIntent();
        orderId = intentData.getIntExtra("orderId", -1);
        String customerPhone = intentData.getStringExtra("customerPhone");
        tvPhone.setText("请向客户（ + " + customerPhone + "）索取优匠服务提供的6位数字短信服务确认码，已证明您的服务全部如实完成。");
        // Posts the user's id as token and the order id to the getservicecode endpoint; a result
        // code of zero or above shows a toast, while errors and cancellation are ignored so the
        // screen stays usable either way.
        RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/order/getservicecode.do");
        params.addBodyParameter("token", DbUtil.getUserBean().getId());
        params.addBodyParameter("orderId", orderId + "");
        params.setConnectTimeout(10000);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ReservationBean submitCompleteBean = gson.fromJson(result, ReservationBean.class);
                if (submitCompleteBean.getCode() >= 0) {
                    Toast.makeText(SubmitCompletePicture.this, "成功", Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


        new Bimp();
        // Bimp.tempSelectBitmap is static, so it is replaced with an empty list each time this
        // screen is created, dropping any selection left there by an earlier screen.
        Bimp.tempSelectBitmap = new ArrayList<>();
        ivSubmitBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SoftInputUtils.popSoftInput(etCode);
        //完工照的图  控件
        gridView = (GridView) findViewById(R.id.gv_submit_complete_pic);
        adapter = new PicShowAdapter(this, picList);
        gridView.setAdapter(adapter);
        //服务确认单  控件
        gvOrder = (GridView) findViewById(R.id.gv_submit_order_pic);
        orderAdapter = new PicShowAdapter(this, orderList);
        gvOrder.setAdapter(orderAdapter);
        /**
         * 完工照片的长按监听事件
         */
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // size+1 <= 1 means the list is empty and size+1 > 5 means five or more images; in
                // those cases any position opens the delete menu as long as there is an image.
                // With one to four images, the position equal to the size is the slot the click
                // handler uses for picking, so it is skipped: with 3 images, positions 0 to 2 open
                // the menu and position 3 does nothing.
                if ((picList.size() + 1 <= 1) || (picList.size() + 1 > 5)) {
                    if (picList.size() != 0) {
                        showFinishPic(position);
                    }
                } else {
                    if (position != picList.size()) {
                        showFinishPic(position);
                    }
                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire for the same touch.
                return true;
            }

        });
        /**
         * 完工照片 的 单击监听事件
         */
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("GridView", "===========");
                // A position equal to the list size is the slot after the last image and starts
                // the picker; any other position opens ShowActivity on that image with request
                // code 3, passing the whole list as a Serializable extra.
                if (position == picList.size()) {
                    selectPic();
                } else {
                    Intent intent = new Intent(SubmitCompletePicture.this, ShowActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("list", (Serializable) picList);
                    startActivityForResult(intent, 3);
                }
            }
        });
        /**
         * 服务确定单得长按监听事件
         */
        gvOrder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the completion grid: with 2 images, positions 0 and 1 open the
                // delete menu and position 2 is left to the click handler.
                if ((orderList.size() + 1 <= 1) || (orderList.size() + 1 > 5)) {
                    if (orderList.size() != 0) {
                        showFinishSignPic(position);
                    }

                } else {
                    if (position != orderList.size()) {
                        showFinishSignPic(position);
                    }

                }


                return true;
            }
        });
        /**
         * 服务确定单得点击监听事件
         */
        gvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("GridView", "===========");
                // Picking here returns under request code 2; viewing returns under request code 4,
                // which onActivityResult has no branch for.
                if (position == orderList.size()) {
                    selectOrderPic();
                } else {
                    Intent intent = new Intent(SubmitCompletePicture.this, ShowActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("list", (Serializable) orderList);
                    startActivityForResult(intent, 4);
                }
            }

        });
    }

    /**
     * 显示服务确认单照片的删除菜单
     */
    private void showFinishSignPic(final int i) {
        // The menu is anchored to the whole grid rather than the pressed cell, and choosing any of
        // its items opens the confirmation dialog with tag 2, which targets orderList.
        PopupMenu popup = new PopupMenu(SubmitCompletePicture.this, gvOrder);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.delect_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                createDeleteDialog(i, 2);
                return true;
            }
        });

        popup.show();

    }

    /**
     * 显示完工照片的删除菜单
     */
    private void showFinishPic(final int i) {
        // Choosing any menu item opens the confirmation dialog with tag 1, which targets picList
        // and filePath.
        PopupMenu popup = new PopupMenu(SubmitCompletePicture.this, gridView);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.delect_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                createDeleteDialog(i, 1);
                return true;
            }
        });
        popup.show();

    }

    /**
     * 选择服务单图片
     */
    private void selectOrderPic() {
        // The five-image limit applies to this one pick; onActivityResult appends results, so
        // repeated picks add to what the grid already holds.
        MultiImageSelector.create(this)
                .count(5)
                .single()
                .multi()
                .start(this, 2);
    }

    /**
     * 选择完工图片
     */
    public void selectPic() {
        // Results come back under request code 1, the same code takePhoto uses, and are read from
        // the EXTRA_RESULT path list.
        MultiImageSelector.create(this)
                .count(5)
                .single()
                .multi()
                .start(this, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 fills the completion grid: each path is decoded, and a decodable image is
        // written as a new JPEG in the cache directory named <millis>_<index>.jpg, e.g.
        // <millis>_2.jpg for the third pick. The index suffix keeps names distinct when several
        // copies are written within the same millisecond.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            List<String> path = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
            for (int i = 0; i < path.size(); i++) {
                // A pick that does not decode is skipped.
                Bitmap b = BitmapFactory.decodeFile(path.get(i));
                if (b == null) {
                    continue;
                }
                //创建路径: the compressed copy goes to the app's cache, the picked file is left as it is
                File file = new File(getCacheDir(), System.currentTimeMillis() + "_" + i + ".jpg");
                ImageItem item = new ImageItem();
                item.setImagePath(file.getPath());
                picList.add(item);
                try {
                    file.createNewFile();
                    // The re-encoded image is written to the copy at JPEG quality 50.
                    FileOutputStream fos = new FileOutputStream(file);
                    b.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    Log.d("filePath", file.getPath());
                    filePath.add(new File(file.getPath()));
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // One refresh after the loop covers every item appended by this pick.
            adapter.notifyDataSetChanged();
        }
        // Request code 2 does the same for the service-confirmation grid; the _o infix keeps these
        // names apart from completion copies made in the same millisecond.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            List<String> paths = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
            for (int i = 0; i < paths.size(); i++) {
                Bitmap b = BitmapFactory.decodeFile(paths.get(i));
                if (b == null) {
                    continue;
                }
                //创建路径
                File file = new File(getCacheDir(), System.currentTimeMillis() + "_o" + i + ".jpg");
                ImageItem item = new ImageItem();
                item.setImagePath(file.getPath());
                orderList.add(item);
                try {
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);

                    b.compress(Bitmap.CompressFormat.JPEG, 50, fos);

                    Log.d("filePath", file.getPath());
                    filePathOrder.add(new File(file.getPath()));
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            orderAdapter.notifyDataSetChanged();
        }
        // Request code 3 comes back from ShowActivity for a completion image; it sets result code
        // 0 for this activity's caller regardless of resultCode, and neither grid is refreshed.
        if (requestCode == 3) {
            Intent intent = new Intent(SubmitCompletePicture.this, ProcessOrdersDetail.class);
            this.setResult(0, intent);
        }

    }

    private void uploadImg(List<File> files) {


    }

    /**
     * tag 1 removes from picList and any other value removes from orderList. index is the list
     * position of the long-pressed cell.
     */
    private void createDeleteDialog(final int index, final int tag) {
        // The dialog reuses the dialog_take_order layout and retitles its fields; views are looked
        // up through the window only after show(), because the dialog installs its layout when
        // first shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.setView(R.layout.dialog_take_order).create();
        dialog.show();
        Window window = dialog.getWindow();

        Button btnCancel = (Button) window.findViewById(R.id.btn_take_order_cancel);
        TextView tvDialogTitle = (TextView) window.findViewById(R.id.tv_dialog_title);
        TextView tvDialogMsg = (TextView) window.findViewById(R.id.tv_dialog_msg);
        TextView tvContent1 = (TextView) window.findViewById(R.id.tv_dialog_content1);
        TextView tvContent2 = (TextView) window.findViewById(R.id.tv_dialog_content2);
        tvDialogMsg.setText("确定要删除组合张服务照片吗？");
        tvDialogTitle.setText("准备打卡");
        tvContent1.setVisibility(View.GONE);
        tvContent2.setVisibility(View.GONE);
        btnCancel.setVisibility(View.VISIBLE);
        // The button with id btn_take_order_cancel is relabelled as the confirm action and
        // performs the delete, while btn_take_order_confirm below is relabelled as cancel and only
        // closes the dialog.
        btnCancel.setText("确定");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid list and its file list are removed at the same index so later positions
                // stay paired; the size check skips removal when the list is already empty, e.g.
                // after another dialog emptied it.
                if (tag == 1) {
                    if (picList.size() != 0) {
                        picList.remove(index);
                        filePath.remove(index);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (orderList.size() != 0) {
                        orderList.remove(index);
                        filePathOrder.remove(index);
                        orderAdapter.notifyDataSetChanged();
                    }
                }
                dialog.cancel();
            }
        });
        Button btnConfirm = (Button) window.findViewById(R.id.btn_take_order_confirm);
        btnConfirm.setText("取消");
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * 拍照
     */
    public void takePhoto() {

        // The camera is launched only when external storage is mounted; otherwise the call does
        // nothing and shows no message.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                // The output name is the current time in milliseconds plus .jpg; the
                // Config.FILE_PIC_SCREENSHOT directory is created first if it does not exist.
                LocalImage = String.valueOf(new Date().getTime()) + ".jpg";
                File filePath = Config.FILE_PIC_SCREENSHOT;
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(filePath, LocalImage);
                Uri imageUri = Uri.fromFile(file);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // The capture returns under request code 1, the code selectPic also uses, so
                // onActivityResult handles it in the picker branch.
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException anf) {
                // Thrown when no app handles ACTION_IMAGE_CAPTURE; it is only logged.
                anf.printStackTrace();
            }
        }
    }

    /**
     * 点击提交
     *
     * @param view
     */
    public void doOnConfirmFinish(View view) {
        // Checks run in order: an empty or all-whitespace code first, then no completion images;
        // service-confirmation images are optional and may be empty.
        String code = etCode.getText().toString().trim();
        if ("".equals(code)) {
            Toast.makeText(this, "确认码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if (filePath.size() == 0) {
                Toast.makeText(this, "请上传完工图", Toast.LENGTH_SHORT).show();

            } else {

                // Each file is added under a repeated part name, doneimage for completion images
                // and serviceimage for confirmation images, so the server receives one part per
                // file; the code travels as an ordinary body field.
                progressDialogUtil.showDialog(this, "正在上传.....");
                final Gson gson = new Gson();
                RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/order/servicedone.do");
                params.addBodyParameter("token", DbUtil.getUserBean().getId());
                params.addBodyParameter("orderId", orderId + "");
                for (int i = 0; i < filePath.size(); i++) {
                    File file = new File(filePath.get(i).getPath());
                    params.addBodyParameter("doneimage", file);
                    Log.d("FilePath", filePath.get(i).getPath());
                    Log.d("filePath1", file.getPath());
                }
                for (int i = 0; i < filePathOrder.size(); i++) {
                    File file = new File(filePathOrder.get(i).getPath());
                    params.addBodyParameter("serviceimage", file);
                    Log.d("FilePath", filePathOrder.get(i).getPath());
                    Log.d("filePath1", file.getPath());
                }
                params.addBodyParameter("code", code);
                params.setMultipart(true);
                params.setConnectTimeout(10000);
                x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("SubmitComplete", result);
                        progressDialogUtil.dismiss();
                        ReservationBean submitCompleteBean = gson.fromJson(result, ReservationBean.class);
                        // A code of zero or above counts as success: result code 1 is set for the
                        // caller and the screen closes. -1 is reported as a wrong confirmation
                        // code and any other negative code as a generic failure, with the message
                        // and data logged.
                        if (submitCompleteBean.getCode() >= 0) {
                            Toast.makeText(SubmitCompletePicture.this, "提交成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SubmitCompletePicture.this, ProcessOrdersDetail.class);
                            setResult(1, intent);
                            finish();
                        } else if (submitCompleteBean.getCode() == -1) {
                            Log.d("SubmitComplete", submitCompleteBean.getMessage() + submitCompleteBean.getData());
                            Toast.makeText(SubmitCompletePicture.this, "确认码错误", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d("SubmitComplete", submitCompleteBean.getMessage() + submitCompleteBean.getData());
                            Toast.makeText(SubmitCompletePicture.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // The progress dialog is closed on network failure too, so the screen is
                        // not left blocked behind it.
                        progressDialogUtil.dismiss();
                        Toast.makeText(SubmitCompletePicture.this, "网络错误", Toast.LENGTH_SHORT).show();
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


}
