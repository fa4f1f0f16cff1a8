/*
 * Lets the user close an order by picking a reason from a fixed list and typing a description,
 * then posts both to the server's close endpoint. showDialog must run first, because it builds the
 * AlertDialog and binds the views that the popup and startCloseOrder later read. Tapping the
 * reason field opens a PopupWindow backed by myAdapter over mReasonList, and tapping a row copies
 * that string into the field. A response code of 1000 closes the dialog and tells the registered
 * OnFinishCloseActivity to finish. Any other code only closes the dialog.
 */
package com.alvilix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alvilix.R;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.ToastUtil;
import com.alvilix.utils.constent;
import com.alvilix.utils.progressDialogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CloseOrderDialog extends Dialog {

    private final Context mContext;
    private AlertDialog mDialog;
    private TextView mTvSelect;
    private final int mOrderId;
    /**
     * Holds the reasons offered in the popup, in display order. A row's position indexes straight
     * into this list, so the order here is both the order shown and the reason sent.
     */
    private final ArrayList<String> mReasonList;
    private PopupWindow mPopupWindow;
    private EditText mEtReason;
    /**
     * Called only after a successful close. It must be set through setOnFinishCloseActivity before
     * that point, because it is invoked without a null check.
     */
    private OnFinishCloseActivity onFinishCloseActivity;

    public CloseOrderDialog(Context context, int orderID){
        super(context);
        this.mContext = context;
        this.mOrderId = orderID;
        mReasonList = new ArrayList<>();
        mReasonList.add("用户自行安装");
        mReasonList.add("用户已退货");
        mReasonList.add("重复订单");
        mReasonList.add("安装地址有误,无法安装");
        mReasonList.add("预约时间冲突,请更换工人");
        mReasonList.add("特殊产品,我无法安装");
        mReasonList.add("其他原因");
    }

    public void showDialog() {
        Log.d("showCloseOrderDialog", "--------------------------------关闭订单的点击事件被点击了");
        // Views are looked up through the window only after show(), since the AlertDialog installs
        // its custom layout when it is first shown.
        mDialog = new AlertDialog.Builder(mContext).setView(R.layout.close_order_item).create();
        mDialog.show();

        Window window = mDialog.getWindow();
        Button closeSure = (Button) window.findViewById(R.id.btn_close_order_sure);
        Button closeDismiss = (Button) window.findViewById(R.id.btn_close_order_dismiss);
        mTvSelect = (TextView) window.findViewById(R.id.tv_close_order_reson);
        mEtReason = (EditText) window.findViewById(R.id.et_close_order_reson);

        closeDismiss.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        closeSure.setOnClickListener(new View.OnClickListener() {//确定
            @Override
            public void onClick(View v) {
                startCloseOrder();
            }
        });
        mTvSelect.setOnClickListener(new View.OnClickListener() {//弹出PopWindow
            @Override
            public void onClick(View v) {
                // A new popup, list and adapter are built on every tap. mPopupWindow always refers
                // to the latest one, which is the one the row click dismisses.
                final View inflate = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.popwindow_search_type, null);
                ListView lsView = (ListView) inflate.findViewById(R.id.ls_search_info);
                myAdapter mAdapter = new myAdapter();
                lsView.setAdapter(mAdapter);
                lsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public String mStrType;

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.d("position", "------------------------" + position);
                        mStrType = mReasonList.get(position);
                        mTvSelect.setText(mStrType);
                        mPopupWindow.dismiss();
                    }
                });
                // The popup takes the selector's current pixel width so it lines up beneath it.
                // Its WRAP_CONTENT height lets it grow to fit the seven reasons.
                int width = mTvSelect.getWidth();//与选择框同宽
                mPopupWindow = new PopupWindow(inflate, width, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The background drawable, outside touch and focus work together so that a tap
                // outside the popup or the back key dismisses it.
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setFocusable(true);
                mPopupWindow.showAsDropDown(mTvSelect, 0, 0);

            }
        });
    }

    /**
     * Validates before any request. A reason counts as picked only once the selector no longer
     * reads '请选择', and picking a row overwrites that text. The trimmed description must then be
     * non-empty. Each failure shows a toast and sends nothing.
     */
    private void startCloseOrder() {
        String reason = mTvSelect.getText().toString().trim();
        String reasonDesc = mEtReason.getText().toString().trim();
        if ("请选择".equals(reason)) {
            ToastUtil.toast(mContext,"请选择关闭原因");
        }else if ("".equals(reasonDesc)){
            ToastUtil.toast(mContext,"填写具体原因");
        }else{//开始请求网络
            // The reason, description, order id and stored token go as POST body parameters. The
            // connection times out after 10000 ms.
            RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/order/close.do");
            params.addBodyParameter("token", constent.getToken());
            params.addBodyParameter("orderId", String.valueOf(mOrderId));
            params.addBodyParameter("reason", reason);
            params.addBodyParameter("desc", reasonDesc);
            params.setConnectTimeout(10000);
            x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.d("success", "------------------------------------"+result);
                    try {
                        // A reply that is not JSON, or has no integer code, lands in the catch
                        // block. In that case the dialog stays open and no toast is shown.
                        JSONObject object = new JSONObject(result);
                        int code = object.getInt("code");
                        // Only code 1000 counts as success. For example, 1001 or 0 shows the
                        // failure toast and closes the dialog without notifying the listener.
                        if (code==1000){
                            ToastUtil.toast(mContext,"关闭订单成功");
                            mDialog.dismiss();
                            onFinishCloseActivity.finishCloseActivity();
                        }else{
                            ToastUtil.toast(mContext,"关闭订单失败");
                            mDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A network or server error only shows a toast. The dialog stays open, so the
                    // user can press confirm again.
                    Toast.makeText(mContext, "请求错误", Toast.LENGTH_SHORT).show();
                    Log.d("orderResult", "--------------onError");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    Log.d("orderResult", "--------------onCancelled");
                }

                @Override
                public void onFinished() {
                    // Runs after success, error or cancel alike, dismissing the shared progress
                    // dialog if one exists.
                    progressDialogUtil.dismiss();
                    Log.d("onFinished：", "onFinished====");
                }
            });
        }

    }

    public void setOnFinishCloseActivity (OnFinishCloseActivity l){
        this.onFinishCloseActivity = l;
    }


    /**
     * Draws each reason as a row. The click handler reads mReasonList by position, so getItem and
     * getItemId are not used.
     */
    class myAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows mReasonList, which holds seven entries from the constructor.
            return mReasonList != null ? mReasonList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so each call inflates a new row.
            LinearLayout llItem = (LinearLayout) View.inflate(mContext, R.layout.item_text, null);
            TextView viewById = (TextView) llItem.findViewById(R.id.item_text_select);
            viewById.setText(mReasonList.get(position));
            return llItem;
        }
    }

    /**
     * Implemented by the host to finish itself once the server confirms the close.
     */
    public interface OnFinishCloseActivity{
        public void finishCloseActivity();
    }
}
