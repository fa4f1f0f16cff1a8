/*
 * Base fragment that creates one LoadDataView per fragment instance. It routes the view's fetch
 * and success callbacks to the subclass's doInBackground and onInitSuccessView, and starts loading
 * once the activity is created.
 */
package com.alvilix.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alvilix.selectimgutil.app.base.BaseFragment;
import com.alvilix.utils.UiUtil;
import com.alvilix.view.LoadDataView;

public abstract class LoadDataFragment extends BaseFragment {
    private String TAG = "MainActivity";
    private LoadDataView mLoadDataView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        // The view is kept across onCreateView calls. When it is reused, it is first removed from
        // its old parent, because Android throws IllegalStateException when a view that already
        // has a parent is added again.
        if(mLoadDataView == null){

            // Built with UiUtil.getContext() rather than the inflater's context.
            mLoadDataView = new LoadDataView(UiUtil.getContext()) {
                @Override
                protected View onLoadSuccess() {
                   return onInitSuccessView();
                }

                @Override
                protected Result getDataFromServer() {
                    return doInBackground();
                }
            };
        }else{
            ViewParent parent = mLoadDataView.getParent();
            if(parent != null){
                ((ViewGroup)parent).removeView(mLoadDataView);
            }
        }
        return mLoadDataView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        if(mLoadDataView != null){
            mLoadDataView.loadData();
        }
    }

    /**
     * Lets callers trigger a reload. It does nothing if onCreateView has not run yet.
     */
    public void loadData() {
        if(mLoadDataView != null){
            mLoadDataView.loadData();
        }

    }

    protected abstract LoadDataView.Result doInBackground();
    protected abstract View onInitSuccessView();
}
