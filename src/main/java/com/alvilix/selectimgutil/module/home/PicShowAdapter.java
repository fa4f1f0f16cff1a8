package com.alvilix.selectimgutil.module.home;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
        FrameLayout cell;
        if (convertView == null) {
            // 正方形的格子：高度等于列宽；图片上面是只在“添加”格显示的文字
            cell = new FrameLayout(mContext) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            TextView addWord = new TextView(mContext);
            addWord.setText("添加");
            addWord.setTextColor(0xFF999999);
            cell.addView(addWord, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else {
            cell = (FrameLayout) convertView;
        }
        ImageView imageView = (ImageView) cell.getChildAt(0);
        cell.getChildAt(1).setVisibility(position == list.size() ? View.VISIBLE : View.GONE);
        if (position == list.size()) {
            // “添加”格
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageResource(R.mipmap.bg_add_img);
        } else {
            ImageLoader.getInstance().displayImage("file://" + list.get(position).getImagePath(),
                    imageView, ImageLoaderUtils.getDisplayImageOptions());
        }
        return cell;
    }
}
