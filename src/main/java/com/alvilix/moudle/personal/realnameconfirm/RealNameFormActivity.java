/*
 * Collects a real name, an ID number and three ID photos (front, back, and one holding the card),
 * then uploads them together as one multipart POST. Each picker button starts MultiImageSelector
 * with its own request code. onActivityResult sends the pick to a show* method, which cuts the
 * image, previews a compressed copy, writes a JPEG into the cache directory and keeps that file's
 * path in a field. Those path fields and the visibility of the three 成功 labels are the state that
 * submitForm reads: it checks the name, the two text fields and the labels, then sends everything
 * and, once the server accepts, moves on to RealNameCheckingActivity. The hardware back key
 * recycles the preview bitmaps before finishing.
 */
package com.alvilix.moudle.personal.realnameconfirm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvilix.R;
import com.alvilix.bean.BaseJsonBean;
import com.alvilix.others.BaseActivity;
import com.alvilix.others.MyApplication;
import com.alvilix.tempstaticsava.SaveDataUtils;
import com.alvilix.utils.BitmapUtils;
import com.alvilix.utils.ImageCut;
import com.alvilix.utils.ToastUtil;
import com.alvilix.utils.constent;
import com.alvilix.utils.progressDialogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RealNameFormActivity extends BaseActivity {

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Reused on every submit and refilled in the fixed order front, back, holding photo, because
     * the upload loop turns each position into a field name.
     */
    private List<String> passPortList = new ArrayList<>();
    /**
     * Cache-file path written by showPassportFront and sent as justImage; it stays null until a
     * front photo has been processed.
     */
    private String passportFront;
    private String passportBack;
    /**
     * Cache-file path written by showPassportFrontAll and sent as holdImage.
     */
    private String passportFrontAll;
    private TextView tvAll;
    private TextView tvFront;
    private TextView tvBack;
    private EditText etRealName;
    private EditText etPassportNum;
    private Gson gson;
    private ProgressDialog mProgressDialog;
    /**
     * The three preview bitmaps are kept in fields so that onKeyDown can recycle them when the
     * back key is pressed.
     */
    private Bitmap bitmapPassportFront;
    private Bitmap bitmapPassportBack;
    private Bitmap bitmapPassportFrontAll;

    private static final MediaType MEDIA_TYPE_PNG = MediaType
            .parse("image/png");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.realname_confirm_form);

        // These labels are made visible only by the show* methods, so submitForm reads their
        // visibility to learn which photos are done.
        tvAll = (TextView) findViewById(R.id.realname_confirm_form_passport_all_success);
        tvFront = (TextView) findViewById(R.id.realname_confirm_form_passport_front_success);
        tvBack = (TextView) findViewById(R.id.realname_confirm_form_passport_back_success);
        etRealName = (EditText) findViewById(R.id.et_real_name_confirm_form_name);
        etPassportNum = (EditText) findViewById(R.id.realname_confirm_form_passport_tv);

        // The on-screen back arrow only finishes the activity; the bitmap recycling in onKeyDown
        // runs for the hardware back key alone.
        ImageView ivBack = (ImageView) findViewById(R.id.iv_real_name_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 点击事件 选择
     *
     * @param view
     */
    public void selectPassportFront(View view) {
        // Request code 0 is what onActivityResult matches in order to hand the picked image to
        // showPassportFront.
        MultiImageSelector.create(RealNameFormActivity.this)
                .count(5)
                .single()
                .start(RealNameFormActivity.this, 0);

    }

    /**
     * 点击事件 选择
     *
     * @param view
     */
    public void selectPassportBack(View view) {
        // Request code 1 routes the pick to showPassportBack.
        MultiImageSelector.create(RealNameFormActivity.this)
                .count(5)
                .single()
                .start(RealNameFormActivity.this, 1);
    }

    /*
     * 获取相册手机数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 0 to 2 come from the three pickers and need RESULT_OK, so a cancelled pick leaves
        // all earlier state as it was. Code 3 belongs to the checking screen, and a result code of
        // 2 from it closes this form as well.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            showPassportFront(data);


        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            showPassportBack(data);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            showPassportFrontAll(data);
        } else if (requestCode == 3 && resultCode == 2) {
            finish();
        }
    }


    /**
     * 显示图像 手持身份证
     *
     * @param data
     */
    private void showPassportFrontAll(Intent data) {

        // Only the first entry of the "select_result" list is used; when the list is null or
        // empty, nothing on screen or in the fields changes.
        List<String> path = data.getStringArrayListExtra("select_result");
        if (path != null && path.size() > 0) {
            Log.d("path", "" + path.get(0));

            // The timestamp gives each pick its own file name, so picking again makes a new cache
            // file instead of overwriting the last one; the _2 suffix matches the request code.
            File file = new File(getCacheDir(), System.currentTimeMillis() + "_2.jpg");

            // The output stream opens on a new file in the app's cache, which gets a quality-50
            // JPEG of the cut bitmap; the picked file is left as it is. The preview shows
            // BitmapUtils.compressImage's result instead. The stored path is later uploaded as
            // holdImage.
            try {
                // If createNewFile or the opening of the output stream throws, control reaches the
                // catch before the label, preview or path has changed, so the earlier pick stays
                // in effect.
                file.createNewFile();
                Bitmap bitmap = ImageCut.getCutBitmap(path.get(0));
                if (bitmap == null) { // no picture: the earlier photo stays
                    return;
                }
                FileOutputStream fos = new FileOutputStream(file);


                //获取ImageView组件
                ImageView imageView = (ImageView) findViewById(R.id.realname_confirm_form_passport_all_iv);
                imageView.setVisibility(View.VISIBLE);

                // The preview shows the compressed copy, and that copy is kept in a field so it
                // can be recycled later.
                bitmapPassportFrontAll = BitmapUtils.compressImage(bitmap);

                imageView.setImageBitmap(bitmapPassportFrontAll);// 显示图像
                tvAll.setVisibility(View.VISIBLE);
                tvAll.setText("成功");
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);

                // The label is already visible by this point, and from here on this path is what
                // submitForm reads at index 2.
                passportFrontAll = file.getPath();

                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 通过拍摄和相册获取的照片 显示照片 身份证正面照
     */
    public void showPassportFront(Intent data) {

        List<String> path = data.getStringArrayListExtra("select_result");
        if (path != null && path.size() > 0) {
            Log.d("path", "" + path.get(0));

            // The _0 suffix matches request code 0; the steps and the failure behaviour are the
            // same as in showPassportFrontAll.
            File file = new File(getCacheDir(), System.currentTimeMillis() + "_0.jpg");

            // Same cache copy as the holding photo. This path is later uploaded as
            // justImage.
            try {
                file.createNewFile();
                Bitmap bitmap = ImageCut.getCutBitmap(path.get(0));
                if (bitmap == null) { // no picture: the earlier photo stays
                    return;
                }
                FileOutputStream fos = new FileOutputStream(file);


                //获取ImageView组件
                ImageView imageView = (ImageView) findViewById(R.id.realname_confirm_form_passport_front_iv);
                imageView.setVisibility(View.VISIBLE);


                bitmapPassportFront = BitmapUtils.compressImage(bitmap);

                imageView.setImageBitmap(bitmapPassportFront);// 显示图像
                tvFront.setVisibility(View.VISIBLE);
                Log.d("filePath", file.getPath());
                tvFront.setText("成功");
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);


                // Read by submitForm at index 0 of passPortList.
                passportFront = file.getPath();

                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过拍摄和相册获取的照片 显示照片 身份证背面照
     */
    public void showPassportBack(Intent data) {

        List<String> path = data.getStringArrayListExtra("select_result");
        if (path != null && path.size() > 0) {
            Log.d("path", "" + path.get(0));

            // The _1 suffix matches request code 1.
            File file = new File(getCacheDir(), System.currentTimeMillis() + "_1.jpg");

            // Same cache copy as the holding photo. This path is later uploaded as
            // backImage.
            try {
                file.createNewFile();
                Bitmap bitmap = ImageCut.getCutBitmap(path.get(0));
                if (bitmap == null) { // no picture: the earlier photo stays
                    return;
                }
                FileOutputStream fos = new FileOutputStream(file);

                //获取ImageView组件
                ImageView imageView = (ImageView) findViewById(R.id.realname_confirm_form_passport_back_iv);
                imageView.setVisibility(View.VISIBLE);

                bitmapPassportBack = BitmapUtils.compressImage(bitmap);

                imageView.setImageBitmap(bitmapPassportBack);// 显示图像

                tvBack.setVisibility(View.VISIBLE);
                tvBack.setText("成功");
                Log.d("filePath", file.getPath());
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                // Read by submitForm at index 1 of passPortList.
                passportBack = file.getPath();

                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Runs three checks in turn: the name must be all CJK characters, both text fields must be
     * non-empty, and all three photo labels must be visible. Only then does it build the multipart
     * request and send it; each failed check shows a toast and sends nothing.
     */
    public void submitForm(View view) {

        gson = new Gson();
        Log.d("submitFrom", "-------------------------点击事件执行了------");

        //检查名字格式
        String userName = etRealName.getText().toString().trim();
        // isTrueName returns true for an empty string, because its loop never runs. An empty name
        // therefore passes here and is caught by the emptiness check further down. Example: "张三"
        // passes, while "张3" fails on '3'.
        if (!isTrueName(userName)) {
            ToastUtil.toast(this, "姓名只能是汉字");
        } else {

            int allVisibility = tvAll.getVisibility();
            int backVisibility = tvBack.getVisibility();
            int frontVisibility = tvFront.getVisibility();

            final String realNameStr = etRealName.getText().toString();
            final String passportNumStr = etPassportNum.getText().toString();

            Log.d("submitFrom", "-------------------------点击事件执行了------" + allVisibility + "===" + backVisibility + "===" + frontVisibility);
            Log.d("submitFrom", "-------------------------点击事件执行了------" + (!"".equals(realNameStr)) + "====" + (!"".equals(passportNumStr)));


            // Each 成功 label is made visible only inside a show* method, after the picked image has
            // been cut and shown. A label's visibility is what marks that photo as chosen. All
            // three labels must be visible, and the name and ID number must be non-empty, before
            // anything is sent.
            if ("".equals(realNameStr) || "".equals(passportNumStr) || allVisibility != View.VISIBLE || backVisibility != View.VISIBLE || frontVisibility != View.VISIBLE) {
                ToastUtil.toast(this, "请上传完整的信息");
            } else {


                // The loop below maps these positions to field names, so the add order must stay
                // front, back, holding photo; the paths of an earlier submit are dropped first.
                passPortList.clear();
                passPortList.add(passportFront);
                passPortList.add(passportBack);
                passPortList.add(passportFrontAll);


                // The trimmed name is stored before the request goes out, so it stays stored even
                // if the upload later fails or is refused.
                SaveDataUtils.setRealName(etRealName.getText().toString().trim());//存储真实姓名
                // The endpoint path is appended to the server base URL from MyApplication.
                RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/worker/workerRealName.do");

                params.addBodyParameter("realname", realNameStr);
                params.addBodyParameter("identityCard", passportNumStr);

                // The token from constent.getToken() travels with the text fields in the same form
                // body.
                params.addBodyParameter("token", constent.getToken());
                // Multipart encoding is needed because the loop below adds File objects as body
                // parameters.
                params.setMultipart(true);

                // Position decides the field: 0 becomes justImage, 1 becomes backImage and 2
                // becomes holdImage. Example: passPortList.get(1) is passportBack, so it is sent
                // as backImage.
                for (int index = 0; index < passPortList.size(); index++) {

                    File file = new File(passPortList.get(index));

                    if (file != null) {
                        //根据索引来判断是哪一张身份证照片 传入参数也要分开
                        if (index == 0) {
                            params.addBodyParameter("justImage", file);
                        } else if (index == 1) {
                            params.addBodyParameter("backImage", file);
                        } else if (index == 2) {
                            params.addBodyParameter("holdImage", file);
                        }

                    }
                }

                // The dialog opens before the request. Both branches of onSuccess, onError and
                // onCancelled dismiss it; onFinished does not.
                mProgressDialog = progressDialogUtil.showDialog(this, "正在上传.....");

                Log.d("submitFrom", "-------------------------马上进行网络请求------");
                //设置超时
                params.setConnectTimeout(10000);

                x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("orderResult", result);

                        BaseJsonBean resultBean = gson.fromJson(result, BaseJsonBean.class);

                        // Any code of 0 or above counts as accepted. The dialog closes, the
                        // checking screen opens and this form finishes. A refusal closes the
                        // dialog and shows the server's reason.
                        if (resultBean.getCode() >= 0) {
                            mProgressDialog.dismiss();
                            Intent checkingIntent = new Intent(RealNameFormActivity.this, RealNameCheckingActivity.class);
                            // Request code 3 is the one onActivityResult checks for a result code
                            // of 2.
                            startActivityForResult(checkingIntent, 3);//跳转下一活动
                            finish();
                        } else {
                            mProgressDialog.dismiss();
                            ToastUtil.toast(RealNameFormActivity.this, resultBean.getDesc());
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A network failure only logs the error and closes the dialog; the form
                        // stays open with its data and no message is shown, so the user can tap
                        // submit again.
                        Log.e("ex：", "" + ex.getMessage());
                        mProgressDialog.dismiss();
                        Log.d("submitFrom", "-------------------------网络请求失败------");

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        Log.e("cex：", "" + cex.getMessage());
                        mProgressDialog.dismiss();

                    }

                    @Override
                    public void onFinished() {
                        Log.d("onFinished：", "onFinished====");
                    }
                });
            }
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first KEYCODE_BACK event is handled here (repeat count 0); held-key repeats and
        // all other keys fall through to the superclass. Returning true stops the default back
        // handling, since finish() has already been called.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            //返回键回收图片
            if (bitmapPassportFront != null && !bitmapPassportFront.isRecycled()) {
                bitmapPassportFront.recycle();
                bitmapPassportFront = null;
            }
            if (bitmapPassportBack != null && !bitmapPassportBack.isRecycled()) {
                bitmapPassportBack.recycle();
                bitmapPassportBack = null;
            }
            if (bitmapPassportFrontAll != null && !bitmapPassportFrontAll.isRecycled()) {
                bitmapPassportFrontAll.recycle();
                bitmapPassportFrontAll = null;
            }
            System.gc();

            finish();
            // finish返回 不再重新加载
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Decodes the whole array into a bitmap, using opts when they are given and the default
     * decoder otherwise. Null bytes give null.
     */
    public static Bitmap getPicFromBytes(byte[] bytes,
                                         BitmapFactory.Options opts) {
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
                        opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        return null;
    }

    /**
     * Reads the stream in 2048-byte chunks until read returns -1, then closes both streams,
     * including the caller's input stream. Example: a 5000-byte stream is read as 2048, 2048 and
     * 904 bytes.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024 * 2];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;

    }

    /**
     * 添加 手持身份证照上传按钮
     *
     * @param view
     */
    public void selectFrontPic(View view) {
        // Request code 2 routes the pick to showPassportFrontAll.
        MultiImageSelector.create(RealNameFormActivity.this)
                .count(5)
                .single()
                .start(RealNameFormActivity.this, 2);
    }

    /**
     * Opens the example screen with startActivity, so no result comes back to onActivityResult.
     */
    public void doOnLookCase(View view) {
        Intent idCardInHandExample = new Intent(RealNameFormActivity.this, IdCardInHandExample.class);
        startActivity(idCardInHandExample);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.d("result", "----------------------------监听到了");
        // 判断申请结果
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Matches each char on its own against the range U+4E00 to U+9FA5 and returns false at the
     * first char outside it. Characters beyond the BMP split into two surrogate chars, and those
     * fail. Example: "李四" gives true, while "Li四" gives false at 'L'.
     */
    private boolean isTrueName(String userName) {

        boolean flag = true;
        char[] arr = userName.toCharArray();
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        for (int i = 0; i < arr.length; i++) {
            Matcher m = p.matcher("" + arr[i]);
            flag = m.matches();
            Log.d("numbernumber", "------------------------" + arr[i]);
            if (!flag) {

                return flag;
            }
        }
        return flag;
    }

    /**
     * Reads "code" and "msg" from the message bundle, shows msg as a toast and finishes when code
     * is 1 or more. A bundle without "code" yields 0, so the screen stays open.
     */
    private Handler submitFormHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int code = bundle.getInt("code");
            String info = bundle.getString("msg");
            Toast.makeText(RealNameFormActivity.this, info, Toast.LENGTH_SHORT).show();
            if (code >= 1) {
                finish();
            }
        }

        ;

    };
}
