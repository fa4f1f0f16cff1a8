/*
 * Shows a dialog anchored to the bottom of the screen, with every ShareSDK platform in a grid and
 * a cancel row under it. show stores the context and runs onCreate. onCreate asks the subclass for
 * a PlatformPageAdapter through newAdapter, and that adapter's column count sets how many columns
 * the grid has. The dialog field is only assigned in onCreate, so finish must come after show. The
 * orientation helpers only act when the stored context is an Activity.
 */
package com.alvilix.share.cn.sharesdk.onekeyshare.themes.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilix.share.cn.sharesdk.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;
import java.util.Collections;

import cn.sharesdk.framework.ShareSDK;

/**
 * 选择分享平台的页面：底部弹出的九宫格，列出各平台，横竖版由子类给出适配器
 */
public abstract class PlatformPage {
    private Context context;
    private Dialog dialog;

    public PlatformPage(OnekeyShareThemeImpl impl) {
    }

    public void show(Context context) {
        this.context = context;
        onCreate();
    }

    public void onCreate() {
        ArrayList<Object> objects = new ArrayList<Object>();
        // Copies the platform array into an ArrayList of Object, which is the list type the
        // adapters take; each element is later cast back to Platform when a cell is built.
        Collections.addAll(objects, ShareSDK.getPlatformList());
        PlatformPageAdapter adapter = newAdapter(objects);

        // Sizes are given in dp and multiplied by density to get pixels: at density 2 the 10 dp
        // grid padding becomes 20 px and the 48 dp cancel row becomes 96 px.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));

        GridView grid = new GridView(context);
        grid.setNumColumns(adapter.getColumns());
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setAdapter(adapter);
        int pad = (int) (10 * density);
        grid.setPadding(pad, pad, pad, pad);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextSize(16);
        cancel.setTextColor(Color.parseColor("#333333"));
        cancel.setBackgroundColor(Color.WHITE);
        cancel.setGravity(Gravity.CENTER);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * density)));

        dialog = new Dialog(context);
        // Android requires window features to be requested before content is set, so this call has
        // to stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // The window is pinned to the bottom and made full width here, after the content is set,
        // so the grid and cancel row span the screen edge to edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /** 横竖版各自的九宫格适配器 */
    protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> objects);

    /**
     * The request applies only when the page was shown from an Activity; with any other context
     * the call does nothing.
     */
    protected void requestLandscapeOrientation() {
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    protected void requestPortraitOrientation() {
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Relies on dialog having been created by onCreate, so calling this before show would fail.
     */
    public void finish() {
        dialog.dismiss();
    }
}
