/*
 * Shows and edits the signed-in worker's profile settings. onCreate reads the user id from the
 * local database, posts it to the worker-core endpoint and fills in the nickname, sex, masked
 * phone numbers, real-name status and avatar from the parsed reply. Each row opens a sub-screen
 * with its own request code, and onActivityResult writes the returned values back into the views.
 * Tapping the avatar opens the image picker; the picked image is recompressed into the cache and
 * uploaded as multipart over OkHttp. statusDesc is shared between the reply callback and the
 * real-name row, so that row does nothing until a reply with a non-empty status has arrived.
 */
package com.alvilix.moudle.personal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.alvilix.R;
import com.alvilix.bean.PersonalCentreBean;
import com.alvilix.bean.UserBean;
import com.alvilix.dao.Dao;
import com.alvilix.db.DbUtil;
import com.alvilix.moudle.personal.realnameconfirm.RealNameCheckSuccess;
import com.alvilix.moudle.personal.realnameconfirm.RealNameCheckingActivity;
import com.alvilix.moudle.personal.realnameconfirm.RealNameConfirmFailActivity;
import com.alvilix.moudle.personal.realnameconfirm.RealNameFormActivity;
import com.alvilix.moudle.personal.realnameconfirm.RenamePersonNickName;
import com.alvilix.others.MyApplication;
import com.alvilix.selectimgutil.config.Config;
import com.alvilix.utils.BitmapUtils;
import com.alvilix.utils.CircleImageView;
import com.alvilix.utils.JsonParseUtils;
import com.alvilix.utils.ResponseCallBack;
import com.alvilix.utils.constent;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//设置中心界面
public class SettingCentreActivity extends Activity {
    private ImageView ivBack;
    /**
     * Raw bytes of the last image read by showPassportFront, kept after decoding.
     */
    private byte[] passportFrontBytes = null;
    private Dao dao;
    private RequestQueue queue;
    private CircleImageView civHead;
    private TextView tvSex, tvPhoneNum, tvEmergencyContact, tvRealName;
    private TextView tvState;
    private LinearLayout llSetSex, llPhone, llEmergencyContact, llRealNameConfirm, llNickName;
    /**
     * phoneNumber holds the full, unmasked number from the profile reply; it is passed to the
     * phone-change screen as "oldPhoneNumber".
     */
    private String phoneNumber, number;
    private List<String> filePath;
    /**
     * Stays null until a profile reply carries a non-empty status; an empty status keeps the
     * previous value.
     */
    private String statusDesc;
    /**
     * Both come from the launching intent; message decides whether a picked avatar is uploaded,
     * and nickName is replaced by the rename screen's result.
     */
    private String message, nickName;
    /**
     * Only set by saveImage, to a timestamp-based ".jpg" name.
     */
    private String localImage = "";
    private Bitmap bitmapTemp;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    /**
     * One client per activity instance, reused for every avatar upload.
     */
    private final OkHttpClient client = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_centre);
        Intent intent = getIntent();
        // Shown as the name field once the profile reply arrives, not the bank real name from the
        // reply.
        nickName = intent.getStringExtra("NickName");
        message = intent.getStringExtra("message");
        tvRealName = (TextView) findViewById(R.id.tv_personal_worker_real_name);
        civHead = (CircleImageView) findViewById(R.id.civ_setting_centre);

        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvState = (TextView) findViewById(R.id.tv_personal_real_name_confirm_state);
        llSetSex = (LinearLayout) findViewById(R.id.ll_setting_sex);
        llPhone = (LinearLayout) findViewById(R.id.ll_setting_phone);
        ivBack = (ImageView) findViewById(R.id.iv_setting_personal_back);
        llEmergencyContact = (LinearLayout) findViewById(R.id.ll_setting_emergency_contact);
        tvEmergencyContact = (TextView) findViewById(R.id.tv_emergency_contact_num);
        tvPhoneNum = (TextView) findViewById(R.id.tv_personal_info_phone_num);
        llRealNameConfirm = (LinearLayout) findViewById(R.id.ll_personal_real_name_confirm);
        llNickName = (LinearLayout) findViewById(R.id.ll_person_nickname);
        filePath = new ArrayList<>();
        queue = Volley.newRequestQueue(this);
        dao = new Dao();
        //获取数据库的数据
        UserBean userBean = DbUtil.getUserBean();
        String id = userBean.getId();
        Log.d("ididid", "---------------------" + id);
        Log.d("workerId", id);
        dao.PostRequestForGetServiceInfo(queue, MyApplication.getServerUrl() + "/app/worker/workerCore.do", id, new ResponseCallBack() {
            @Override
            public void success(String response) {
                Log.d("response_personal", response);
                PersonalCentreBean bean = JsonParseUtils.ParseJsonForPersonalCentre(response);
                // A refused answer (e.g. an expired login) carries no profile: the screen keeps
                // what it shows.
                if (bean == null || bean.getStatusDesc() == null) {
                    return;
                }
                Log.d("code", "-----------------------" + bean.getCode());
                String bankRealname = bean.getBankRealname();
                Log.d("bankRealname1", bankRealname);
                // The nickname from the intent is shown here rather than any name from the reply.
                tvRealName.setText(nickName);
                Log.d("sexxxxxxx", "-----------------------" + "mm" + bean.getWorkerSex());
                Log.d("sexxxxxxx", "-----------------------" + (1 == bean.getWorkerSex()));
                // Sex code 1 shows male, 0 shows female, and any other value shows "not set".
                if (1 == bean.getWorkerSex()) {
                    tvSex.setText("男");
                } else if (bean.getWorkerSex() == 0) {
                    tvSex.setText("女");
                } else {
                    tvSex.setText("未设置");
                }
                number = bean.getWorkerPhone();
                Log.d("WorkerPhone", bean.getWorkerPhone());
                // statusDesc changes only for a non-empty status, but the label below is set from
                // the reply either way.
                if (!bean.getStatusDesc().equals("")) {
                    statusDesc = bean.getStatusDesc();
                }

                // Only the verified status recolours the label green; other statuses keep the
                // layout's colour.
                if ("已认证".equals(statusDesc)) {
                    tvState.setTextColor(Color.parseColor("#0c9c50"));
                }
                tvState.setText(bean.getStatusDesc());
                Log.d("workerImage:", bean.getWorkerImage());
                Log.d("imgurl", bean.getWorkerImage());
                //替换
                String image = bean.getWorkerImage().replace("/erp", "");
                Log.d("imgUrl1111", image);
                loadImage(MyApplication.getServerUrl() + image);
                phoneNumber = bean.getWorkerPhone();
                // Masks the middle four digits, so "13812345678" shows as "138****5678"; the
                // number must have at least 11 characters.
                tvPhoneNum.setText(bean.getWorkerPhone().substring(0, 3) + "****" + bean.getWorkerPhone().substring(7, 11));
                String urgentPhone = bean.getUrgentPhone();
                // Only an 11-character contact number is masked; anything else is shown as
                // received.
                if (urgentPhone != null && urgentPhone.length() == 11 && !urgentPhone.equals("")) {
                    tvEmergencyContact.setText(urgentPhone.substring(0, 3) + "****" + urgentPhone.substring(7, 11));
                } else {
                    tvEmergencyContact.setText(urgentPhone);
                }


            }

            @Override
            public void failed(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(SettingCentreActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
        // Listeners are attached at once, before the profile reply arrives, so rows that read
        // phoneNumber, statusDesc or nickName may see values not yet filled in.
        setClickListener();
    }


    private void setClickListener() {
        //返回上个界面
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //上传头像
        civHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker with request code 1, which onActivityResult handles.
                selectPic();
            }
        });
        //跳转设置性别
        llSetSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingCentreActivity.this, SelectSexActivity.class);
                // The sex screen must return result code 3 for its value to be applied.
                startActivityForResult(intent, 3);
            }
        });
        //跳转设置手机
        llPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingCentreActivity.this, SetNewPhoneNumActivity.class);
                // Passes the full number saved from the profile reply, not the masked text shown
                // on screen.
                intent.putExtra("oldPhoneNumber", phoneNumber);
                startActivityForResult(intent, 5);
            }
        });
        //跳转紧急联系人
        llEmergencyContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingCentreActivity.this, EmergencyContactActivity.class);
                // The contact screen must answer with result code 4 and an 11-character number.
                startActivityForResult(intent, 4);
            }
        });
        //跳转实名认证
        llRealNameConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("statusDesc", "------------------" + statusDesc);
                // Each status string opens its own screen; "待审核" and "认证失败" share request code 7,
                // and any other value (or none yet) does nothing.
                if ("未认证".equals(statusDesc)) {

                    Intent intent = new Intent(SettingCentreActivity.this, RealNameFormActivity.class);
                    startActivityForResult(intent, 6);

                } else if ("待审核".equals(statusDesc)) {
                    Intent intent = new Intent(SettingCentreActivity.this, RealNameCheckingActivity.class);
                    startActivityForResult(intent, 7);
                } else if ("认证失败".equals(statusDesc)) {
                    Intent intent = new Intent(SettingCentreActivity.this, RealNameConfirmFailActivity.class);
                    startActivityForResult(intent, 7);
                } else if ("已认证".equals(statusDesc)) {
                    Intent intent = new Intent(SettingCentreActivity.this, RealNameCheckSuccess.class);
                    startActivityForResult(intent, 8);
                }
            }
        });

        //设置昵称
        llNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingCentreActivity.this, RenamePersonNickName.class);
                intent.putExtra("NickName", nickName);
                // The current nickname goes to the rename screen, whose answer comes back under
                // request code 10.
                startActivityForResult(intent, 10);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is handled whatever the result code, as long as data came back.
        if (requestCode == 0 && data != null) {
            showPassportFront(data);
        }
        // For requests 3, 4 and 5 the result code must equal the request code, or the answer is
        // ignored.
        if (requestCode == 3 && resultCode == 3 && data != null) {
            String sex = data.getStringExtra("sex");
            Log.d("sex", sex);
            tvSex.setText(sex);
        }
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // The picker returns file paths; with single mode set in selectPic this list holds one
            // entry.
            List<String> path = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
            Log.d("path", "-----------------------" + path.toString());

            for (int i = 0; i < path.size(); i++) {
                // The name is built from the current time in milliseconds plus the index, so
                // "1700000000000_0.jpg" for the first pick.
                File file = new File(getCacheDir(), System.currentTimeMillis() + "_" + i + ".jpg");
                try {
                    // The list is cleared on each pass, so after the loop it holds at most the
                    // copy from the last pick that decoded.
                    filePath.clear();
                    // A JPEG copy at quality 50 is written to the app's cache, and that copy is
                    // then uploaded and previewed; the picked file is left as it is. A pick that
                    // cannot be decoded is skipped.
                    Bitmap bitmap = BitmapFactory.decodeFile(path.get(i));
                    if (bitmap == null) {
                        continue;
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos); //压缩图片
                    Log.d("filePath", file.getPath());
                    filePath.add(file.getPath());

                    fos.flush();
                    fos.close();

                } catch (IOException e) {
                    e.printStackTrace();

                }
            }


            // Only the "personal" caller uploads the image; the preview below is updated either
            // way. Nothing is uploaded or shown when no copy was written.
            if (!filePath.isEmpty()) {
                // message is the intent extra read in onCreate and must be non-null here.
                if (message.equals("personal")) {
                    uploadImg(filePath);
                }
                // The preview is decoded from the compressed cache copy, so it shows what was
                // uploaded.
                civHead.setImageBitmap(BitmapFactory.decodeFile(filePath.get(0)));
            }
            Log.d("path", "-------------" + "filePath" + "----------" + filePath);
        }
        //设置紧急联系人
        if (requestCode == 4 && resultCode == 4 && data != null) {
            String emergencyContactNum = data.getStringExtra("emergencyContactNum");
            // The returned number is masked the same way as in the profile reply, keeping its
            // first three and last four digits.
            String numStar = emergencyContactNum.substring(0, 3);
            String numEnd = emergencyContactNum.substring(7, 11);
            tvEmergencyContact.setText(numStar + "****" + numEnd);

        }
        //设置新手机

        if (requestCode == 5 && resultCode == 5 && data != null) {
            String resetNum = data.getStringExtra("resetNum");
            // A null or empty number leaves the shown phone unchanged.
            if (resetNum != null && !"".equals(resetNum)) {
                String numStar = resetNum.substring(0, 3);
                String numEnd = resetNum.substring(7, 11);
                tvPhoneNum.setText(numStar + "****" + numEnd);
            }

        }
        // Any result code is accepted; if the extra is missing, both the label and nickName become
        // null.
        if (requestCode == 10 && data != null) {
            String newNickName = data.getStringExtra("NewNickName");
            tvRealName.setText(newNickName);
            nickName = newNickName;
        }
    }


    /**
     * Reads the whole image behind the returned URI, decodes it, compresses it through
     * BitmapUtils.comp and shows the result as the avatar. Any failure is only printed, and the
     * avatar keeps its current image.
     */
    public void showPassportFront(Intent intent) {
        //得到图片的全路径
        Uri uri = intent.getData();
        if (uri != null) {
            try {
                passportFrontBytes = readStream(getContentResolver().openInputStream(Uri.parse(uri.toString())));
                Bitmap temp = getPicFromBytes(passportFrontBytes, null);
                //质量压缩
                Bitmap bitmap = BitmapUtils.comp(temp);
                Log.d("bitmap", bitmap.getByteCount() + "");
                civHead.setImageBitmap(bitmap);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the stream in 2048-byte chunks until read returns -1, then closes both streams and
     * returns the bytes; an empty stream gives an empty array.
     */
    public static byte[] readStream(InputStream in) throws Exception {
        byte[] buffer = new byte[1024 * 2];
        int len = 0;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = in.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        in.close();
        return data;
    }

    //保存到sd卡PngToJpge
    public void saveImage(Bitmap photo) {

        // Nothing is written unless external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            try {

                //指定文件名
                localImage = String.valueOf(new Date().getTime()) + ".jpg";


                File filePath = Config.FILE_PIC_SCREENSHOT;

                // Creates the target directory, with any missing parents, before writing.
                if (!filePath.exists()) {
                    //没有目录，则创建目录
                    filePath.mkdirs();
                }

                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(filePath, false));

                // Writes the bitmap as JPEG at full quality; any exception is only printed.
                photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


    //上传图片
    private void uploadImg(List<String> path) {
        // Builds a form body with one "workerImage" part per path, then adds the user id and token
        // fields.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        for (int i = 0; i < path.size(); i++) {
            File f = new File(path.get(i));
            if (f != null) {
                builder.addFormDataPart("workerImage", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
            }
        }
        //添加其它信息
        builder.addFormDataPart("id", DbUtil.getUserBean().getId());
        builder.addFormDataPart("token", constent.getToken());
        MultipartBody requestBody = builder.build();
        //发起请求request
        Request request = new Request.Builder().url(MyApplication.getServerUrl() + "/app/worker/uploadWorkerImage.do").post(requestBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed upload is only logged; the preview already set in onActivityResult
                // stays.
                Log.d("上传失败", "e.getLocalizedMessage() = " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply body is read and parsed, but the parsed result is not used here.
                JsonParseUtils.ParseJsonForWorkerHeadImg(response.body().string());

            }
        });
    }

    /**
     * Returns null for null bytes, and decodes with opts only when opts is given.
     */
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        if (bytes != null)
            if (opts != null)
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);

            else

                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return null;
    }


    public void selectPic() {
        // Single mode limits the pick to one image, and request code 1 sends the result to the
        // picker branch of onActivityResult.
        MultiImageSelector.create(this)
                .count(5) // 最大选择图片数量
                .single() // 单选模式
                .start(this, 1);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and nothing happens on denial or on an empty result.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
        }
    }

    //点击拍照
    public void takePhoto() {

        // Starts the camera with request code 1, the same code selectPic uses.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(
                    "android.media.action.IMAGE_CAPTURE");
            startActivityForResult(getImageByCamera, 1);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
                    Toast.LENGTH_LONG).show();
        }
    }

    //通过图片的URL加载头像，显示在界面上
    public void loadImage(final String url) {


        // Loads the avatar asynchronously into civHead, falling back to the user mipmap when
        // loading fails; a success needs no extra step.
        Picasso picasso = Picasso.with(this);
        picasso.load(url)
                .config(Bitmap.Config.ARGB_8888)
                .error(R.mipmap.user)  //失败加载图片
                .into(civHead, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Log.d("onError", "-------------------------图片加载失败");
                    }
                });


    }

    //根据url获取网络图片
    public Bitmap getInternetPicture(String urlPath) {
        // Fetches the image over HTTP with 5-second connect and read timeouts. Any response code
        // other than 200, a malformed URL or an IO error returns null, and a body that cannot be
        // decoded also yields null.
        Bitmap bm = null;
        try {
            URL url = new URL(urlPath); // 创建URL
            HttpURLConnection connection = (HttpURLConnection) url.openConnection(); // 创建连接
            connection.setRequestMethod("GET");
            connection.setReadTimeout(5000); // 设置超时时间
            connection.setConnectTimeout(5000);
            connection.connect(); // 连接
            if (connection.getResponseCode() == 200) {
                InputStream is = connection.getInputStream(); // 获得图片的数据流
                bm = BitmapFactory.decodeStream(is); // 读取图像
                Log.i("", "网络请求成功");

            } else {
                Log.v("tag", "网络请求失败");
                bm = null;
            }


        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }
}
