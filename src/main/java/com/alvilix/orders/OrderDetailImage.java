/*
 * Shows an order's goods images in a swipeable pager and saves the current one as a JPEG file. The
 * image paths and the goods name arrive as intent extras. The pager adapter loads each page's
 * bitmap and keeps it by position, and the page-change listener records the selected position in
 * tempPosition. The save button reads the bitmap at that position from the adapter and passes it
 * to saveBitmap, which writes it under a directory on external storage.
 */
package com.alvilix.orders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvilix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderDetailImage extends Activity {
    private TextView tvTotal;
    private TextView tvCount;
    private TextView tvName;
    private ImageView ivDetail;
    private ImageView ivSave;
    private OrderDetailImageAdapter adapter;
    private ArrayList<String> imgList;
    private ImageView iv;
    private List<Bitmap> list = new ArrayList<>();
    private List<ImageView> imageViews = new ArrayList<>();
    private List<ImageView> lvImageView = new ArrayList<>();


    private String goodName;
    private int k;
    private int[] imgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_image);


        ViewPager vp = (ViewPager) findViewById(R.id.vg);
        ivDetail = (ImageView) findViewById(R.id.iv_detail_img);
        ivSave = (ImageView) findViewById(R.id.iv_img_save);

        tvTotal = (TextView) findViewById(R.id.tv_img_total);
        tvCount = (TextView) findViewById(R.id.tv_img_count);
        tvName = (TextView) findViewById(R.id.tv_img_name);


        Gson gson = new Gson();

        Intent intent = getIntent();
        // The "GoodsListBean" extra must be present, because size() is called on it directly. The
        // same list backs the adapter, so its order fixes each page's position.
        imgList = intent.getStringArrayListExtra("GoodsListBean");
        goodName = intent.getStringExtra("goodName");
        tvName.setText(goodName);
        Log.d("imgListSize111", "" + imgList.size());
        // tvTotal shows the image count, while tvCount, set on each page change, supplies the
        // current page as "n / ".
        tvTotal.setText("" + imgList.size());


        adapter = new OrderDetailImageAdapter(imgList, this);


        //给ViewPager设置适配器
        vp.setAdapter(adapter);
        Log.d("GoodsListSize", "" + imgList.size());
        //获取当前窗体的宽和高
        int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        int mScreenHeight = getResources().getDisplayMetrics().heightPixels;

        // This empty listener is replaced by the one registered further down, since a view holds
        // only one click listener.
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        //设置缓存的页面数量
        if (imgList.size() != 0) {
            // Keeping as many offscreen pages as there are images keeps every page instantiated,
            // so each page's bitmap loads without the user visiting it. The call is skipped when
            // the list is empty.
            vp.setOffscreenPageLimit(imgList.size());
        }

        //设置ViewPager页面滑动监听事件


        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                //当前条目被选中的时候回调的方法
                //position:表示当前页面对应的位置
                tvCount.setText((position + 1) + " / ");


                // tempPosition starts at 0, matching the first page shown. Example: swiping to the
                // third page sets it to 2 and tvCount to "3 / ".
                tempPosition = position;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //页面滑动过程中回调的方法
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //页面滚动状态发生变化的时候回调的方法
                //state:表示当前状态
            }
        });

        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("tempPosition", "" + tempPosition);
                // The adapter's list holds each page's bitmap at its position, null until it has
                // loaded; a page still loading saves nothing.
                if (adapter.getBitmapList().get(tempPosition) != null) {
                    saveBitmap(adapter.getBitmapList().get(tempPosition));
                }

            }
        });


    }

    /**
     * Index of the selected page, written by the page listener and read by the save button.
     */
    private int tempPosition = 0;

    private void saveBitmap(Bitmap bmp) {

        // The timestamp, down to the second, becomes the file name, so two saves within the same
        // second produce the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // 获取系统时间
        Date date = new Date();
        String systemTime = dateFormat.format(date);
        // The lbdj directory is made only if it is absent, and mkdir creates just that one level
        // under the external storage root.
        File file = new File(Environment.getExternalStorageDirectory() + "/lbdj");
        if (!file.exists()) {
            file.mkdir();
        }
        // This first path only supplies a name. The base name and the ".jpg" extension are split
        // at the last dot and joined again unchanged, then placed under lbdj.
        file = new File(Environment.getExternalStorageDirectory() + "/" + systemTime + ".jpg".trim());
        String fileName = file.getName();
        String mName = fileName.substring(0, fileName.lastIndexOf("."));
        String sName = fileName.substring(fileName.lastIndexOf("."));
        // 新的文件名
        String newFileName = mName + sName;
        // 将文件保存到指定的目录
        String path = Environment.getExternalStorageDirectory() + "/lbdj/" + newFileName;
        // 文件对象
        file = new File(path);
        try {
            // 创建文件
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // The bitmap is written as a JPEG at quality 50 out of 100.
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();

            // The toast appears only when every step above ran without an IOException. On failure
            // the trace is printed and nothing is shown.
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
