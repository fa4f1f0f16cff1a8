/*
 * Supplies one ImageView page per image path to a ViewPager and loads each image through the
 * shared ImageLoader. When a load completes, the bitmap is shown on its page and stored in
 * bitmapList at that page's position. The host activity reads that list to save the current image.
 * bitmapList is pre-sized with nulls in the constructor so these positional writes always have a
 * slot.
 */
package com.alvilix.orders;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvilix.others.MyApplication;
import com.alvilix.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailImageAdapter extends PagerAdapter {

    private List<String> imgList;
    private ImageView ivImg;

    private Context mContext;
    private Bitmap tempBitmap;
    private final LayoutInflater inflater;
    private View view;

    public OrderDetailImageAdapter(List<String> list, Context context) {
        imgList = list;
        mContext = context;
        inflater = LayoutInflater.from(context);
        // Adds one null slot per path. The bitmapList field initializer below has already run,
        // since Java runs instance initializers before the constructor body.
        for (int i = 0; i < list.size(); i++) {
            bitmapList.add(null);
        }
    }

    private List<Bitmap> bitmapList = new ArrayList<Bitmap>();

    private List<ImageView> imageViews = new ArrayList<ImageView>();

    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        final ImageView img = new ImageView(mContext);
        Log.d("imgListSize1", "" + imgList.size());

        ImageLoader imageLoader = ImageLoader.getInstance();
        // The full URL is the application's image base followed by the stored path for this
        // position.
        String newUrl = MyApplication.getImageUrl() + imgList.get(position);

        imageLoader.displayImage(newUrl, img, ImageLoaderUtils.getDisplayImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                Log.d("onLoading", "onLoadingStarted");
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                Log.d("onLoading", "onLoadingFailed");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                Log.d("onLoading", "onLoadingComplete");
                Log.d("loadedImage", "" + bitmap);
                Log.d("downLoadBitmap", "" + bitmap.getByteCount());

                img.setImageBitmap(bitmap);
                // Each bitmap goes in its page's place; a page still loading holds null.
                bitmapList.set(position, bitmap);
                tempBitmap = bitmap;
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                Log.d("onLoading", "onLoadingCancelled");
            }
        });
        container.addView(img);
        return img;
    }

    public List<Bitmap> getBitmapList() {
        return bitmapList;
    }

    /**
     * Removing the page view leaves its bitmap in bitmapList, so a later save can still use it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
