/*
 * A FrameLayout that holds a spinner, an error text, an empty text and, once loading has
 * succeeded, the subclass's content view, and shows exactly the one that matches mState. loadData
 * switches to loading and runs getDataFromServer on a new thread. The result is posted back to the
 * main looper, where mState is set and showPage updates visibility. The success view is requested
 * from onLoadSuccess only the first time success is reached, and it is reused after that. Tapping
 * the error text starts another load.
 */
package com.alvilix.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 根据加载状态切换显示的布局：加载中、加载失败、数据为空、加载成功
 * 子类在 getDataFromServer 中（子线程）加载数据，在 onLoadSuccess 中（主线程）返回成功后的布局
 */
public abstract class LoadDataView extends FrameLayout {

    /** 加载结果 */
    public enum Result {
        /**
         * Each result carries the state constant that showPage switches on, so getDataFromServer
         * decides the page by returning one of these values.
         */
        SUCCESS(STATE_SUCCESS), ERROR(STATE_ERROR), EMPTY(STATE_EMPTY);

        private int state;

        Result(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * UNLOAD is the state before the first load, and showPage shows the spinner for it just as it
     * does for LOADING.
     */
    private static final int STATE_UNLOAD = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_EMPTY = 3;
    private static final int STATE_SUCCESS = 4;

    private int mState = STATE_UNLOAD;

    private View mLoadingView;
    private View mErrorView;
    private View mEmptyView;
    private View mSuccessView;

    /**
     * Bound to the main looper, so the worker thread's result is applied on the UI thread no
     * matter which thread runs loadData.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public LoadDataView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        ProgressBar progressBar = new ProgressBar(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mLoadingView = progressBar;
        addView(mLoadingView, lp);

        mErrorView = createTextView("加载失败，点击重试");
        mErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying reuses loadData, which passes its guard here because the current state
                // is ERROR, not LOADING.
                loadData();
            }
        });
        addView(mErrorView, new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mEmptyView = createTextView("暂无数据");
        addView(mEmptyView, new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The starting state is UNLOAD, so the spinner shows until a result arrives; nothing loads
        // until loadData is called.
        showPage();
    }

    private TextView createTextView(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#6A6A6A"));
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(20, 20, 20, 20);
        return tv;
    }

    /**
     * 根据当前状态显示对应的布局
     */
    private void showPage() {
        mLoadingView.setVisibility(mState == STATE_UNLOAD || mState == STATE_LOADING ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(mState == STATE_ERROR ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(mState == STATE_EMPTY ? View.VISIBLE : View.GONE);

        // The success view is built only once: a later SUCCESS after a retry shows the existing
        // view again, and onLoadSuccess is not called a second time.
        if (mState == STATE_SUCCESS && mSuccessView == null) {
            mSuccessView = onLoadSuccess();
            // If onLoadSuccess returns null, nothing is added, and a later SUCCESS will call it
            // again.
            if (mSuccessView != null) {
                addView(mSuccessView, new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        if (mSuccessView != null) {
            mSuccessView.setVisibility(mState == STATE_SUCCESS ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 开始加载数据，正在加载时不重复加载
     */
    public void loadData() {
        // A call made while a load is running is dropped, so there is at most one worker thread at
        // a time.
        if (mState == STATE_LOADING) {
            return;
        }
        mState = STATE_LOADING;
        showPage();
        // The fetch runs off the main thread because getDataFromServer may block on the network.
        new Thread() {
            @Override
            public void run() {
                Result result = getDataFromServer();
                // A null result counts as an error, so the error page with its retry tap is shown.
                final int state = result == null ? STATE_ERROR : result.getState();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // mState is only written on the main thread, both here and in loadData,
                        // and showPage reads it on the main thread too.
                        mState = state;
                        showPage();
                    }
                });
            }
        }.start();
    }

    /**
     * 加载成功后显示的布局（主线程调用）
     */
    protected abstract View onLoadSuccess();

    /**
     * 从服务器获取数据（子线程调用）
     */
    protected abstract Result getDataFromServer();
}
