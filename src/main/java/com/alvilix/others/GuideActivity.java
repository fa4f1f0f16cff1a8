/*
 * Shows a one-time, full-screen guide of four swipeable images and then hands over to
 * MainActivity. A saved boolean flag decides whether the guide runs at all. The button on the last
 * page sets that flag, starts MainActivity and closes the guide, so later launches skip straight
 * through. The pager adapter reads the image list built in initData, so that list must be filled
 * before the adapter is set.
 */
package com.alvilix.others;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.alvilix.R;
import com.alvilix.utils.SpUtils;
import com.alvilix.utils.constent;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    private List<Integer> mListImage;
    private ViewPager mGuidePage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //点过进入按钮后不再显示引导页
        if (SpUtils.getBoolean(MyApplication.getContext(), constent.GUIDE_HAVE_CLICK, false)) {
            startActivity(new Intent(GuideActivity.this, MainActivity.class));
            finish();
            return;
        }
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.guide_activity);
        initView();
        // initData runs before initListener because getCount and instantiateItem read mListImage,
        // and with the list still null the pager would show zero pages.
        initData();
        initListener();
    }

    private void initView() {
        mGuidePage = (ViewPager) findViewById(R.id.vp_app_guide);
    }

    private void initListener() {
        MyAdapter mAdapter = new MyAdapter();

        mGuidePage.setAdapter(mAdapter);

    }

    private void initData() {
        mListImage = new ArrayList<>();
        mListImage.add(R.mipmap.guide_1);
        mListImage.add(R.mipmap.guide_2);
        mListImage.add(R.mipmap.guide_3);
        mListImage.add(R.mipmap.guide_4);
    }

    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Four images give four pages, at positions 0 to 3.
            return mListImage != null ? mListImage.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Log.d("button", "----------------position--" + position + "----------mListImage.size() - 1-" + (mListImage.size() - 1));

            View inflate = LayoutInflater.from(GuideActivity.this).inflate(R.layout.item_guide_activity, null);
            ImageView image = (ImageView) inflate.findViewById(R.id.iv_item_guide);

            Button inButton = (Button) inflate.findViewById(R.id.bt_app_in_guide);
            // Only the last page shows the enter button: with four images, position 3 equals size
            // minus 1.
            if (position == mListImage.size() - 1) {
                inButton.setVisibility(View.VISIBLE);
            } else {
                inButton.setVisibility(View.GONE);
            }
            inButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                    GuideActivity.this.startActivity(intent);
                    GuideActivity.this.finish();
                    // Written after finish so that the next launch of this activity goes directly
                    // to MainActivity.
                    SpUtils.putBoolean(MyApplication.getContext(), constent.GUIDE_HAVE_CLICK, true);
                }
            });

            image.setImageResource(mListImage.get(position));

            container.addView(inflate);

            return inflate;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are inflated anew in instantiateItem, so a destroyed page's view is simply
            // removed from the pager.
            container.removeView((View) object);
        }
    }
}
