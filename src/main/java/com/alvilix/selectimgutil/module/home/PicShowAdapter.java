package com.alvilix.selectimgutil.module.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvilix.R;
import com.alvilix.selectimgutil.module.picture.picbean.ImageItem;
import com.alvilix.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 选中图片的九宫格：每张图片一格，图片少于5张时最后多一个“添加”格（position == list.size()），
 * 满5张后不再显示“添加”格
 */
public class PicShowAdapter extends BaseAdapter {
    private static final int MAX_PIC = 5;

    private Context mContext;
    private List<ImageItem> list;

    public PicShowAdapter(Context context, List<ImageItem> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list.size() < MAX_PIC) {
            return list.size() + 1;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            // 正方形的格子：高度等于列宽
            imageView = new ImageView(mContext) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }
        if (position == list.size()) {
            // “添加”格
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageResource(R.mipmap.bg_add_img);
        } else {
            ImageLoader.getInstance().displayImage("file://" + list.get(position).getImagePath(),
                    imageView, ImageLoaderUtils.getDisplayImageOptions());
        }
        return imageView;
    }
}
