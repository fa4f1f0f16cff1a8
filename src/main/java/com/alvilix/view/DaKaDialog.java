/*
 * Asks for a verification code and posts it, together with the order id, to the on-site service
 * endpoint. showDaKaDialog builds the input dialog, and pressing confirm with a non-empty code
 * calls startDaKa. A response code of zero or more replaces the input dialog with a success
 * dialog, whose button tells the registered OnFinishActivity to finish. A negative code keeps the
 * input dialog open, retitled for resubmission and with cancel hidden.
 */
package com.alvilix.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvilix.R;
import com.alvilix.bean.ReservationBean;
import com.alvilix.db.DbUtil;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DaKaDialog extends Dialog {

    /**
     * Static, so it is shared by every instance and holds whichever context was passed in last.
     */
    private static Context mContext;
    private AlertDialog mDialog;
    private TextView mTvTitle;
    private Button mBtnCancel;
    private final int orderId;
    private final Gson mGson;
    private boolean isRejected = false;
    private OnFinishActivity onFinishActivity;
    private Button mBtnConfirm;

    public DaKaDialog(Context context, int orderId) {
        super(context);
        mContext = context;
        this.orderId = orderId;
        mGson = new Gson();
    }

    public void showDaKaDialog() {
        mDialog = new AlertDialog.Builder(mContext).setView(R.layout.activity_clock).create();
        mDialog.show();

        Window window = mDialog.getWindow();
        mBtnCancel = (Button) window.findViewById(R.id.btn_clock_cancel);
        mTvTitle = (TextView) window.findViewById(R.id.tv_clock_title);
        // Final so that the confirm listener can read the code at click time.
        final EditText etCode = (EditText) window.findViewById(R.id.et_dialog_code);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        mBtnConfirm = (Button) window.findViewById(R.id.btn_clock_confirm);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etCode.getText().toString().trim();
                if (!"".equals(code)) {
                    startDaKa(code);
                } else {
                    ToastUtil.toast(mContext, "请输入验证码");
                }
            }
        });
    }

    private void startDaKa(String code) {
        RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/order/onsiteservice.do");
        params.addBodyParameter("token", DbUtil.getUserBean().getId());
        params.addBodyParameter("orderId", orderId + "");
        params.addBodyParameter("code", code);
        params.setConnectTimeout(10000);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("result", "--------------------打卡成功的返回值" + result);
                // The whole reply is parsed as a ReservationBean, and only its code decides the
                // outcome. Zero or any positive value counts as success, while -1, for example,
                // takes the rejection branch.
                ReservationBean bean = mGson.fromJson(result, ReservationBean.class);
                if (bean.getCode() >= 0) {
                    mDialog.cancel();
                    showSuccessDialog();

                } else {
                    // On rejection the same dialog and confirm listener stay live, so pressing the
                    // relabelled confirm sends the edited code again. Hiding cancel removes the
                    // in-dialog way out.
                    isRejected = true;
                    mTvTitle.setText("提交失败");
                    mBtnConfirm.setText("重新提交");
                    mBtnCancel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only shows a toast. The dialog and the entered code stay, so
                // the user can try again.
                ToastUtil.toast(mContext, "网络错误");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Reuses the take-order layout, overwriting its title and text lines with the success message.
     */
    private void showSuccessDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(R.layout.dialog_take_order).create();
        dialog.show();
        Window window = dialog.getWindow();
        Button btnCancel = (Button) window.findViewById(R.id.btn_take_order_cancel);

        TextView tvTitle = (TextView) window.findViewById(R.id.tv_dialog_title);
        TextView tvMsg = (TextView) window.findViewById(R.id.tv_dialog_msg);
        TextView tvContent1 = (TextView) window.findViewById(R.id.tv_dialog_content1);
        TextView tvContent2 = (TextView) window.findViewById(R.id.tv_dialog_content2);
        tvMsg.setText("恭喜你打卡成功");
        tvTitle.setText("打卡成功");
        tvContent1.setText("请尽快给客户提供相对应的服务，服务");
        tvContent2.setText("完成后才能收到服务费用！");

        // Cancel is wired here but hidden again a few lines below, so confirm is the one visible
        // button. Both buttons finish through onFinishActivity, which must already be set.
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                onFinishActivity.finishActivity();
            }
        });
        Button btnConfirm = (Button) window.findViewById(R.id.btn_take_order_confirm);
        btnCancel.setVisibility(View.GONE);
        btnConfirm.setText("我知道了");
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                onFinishActivity.finishActivity();
            }
        });
    }

    public void setOnFinishActivity(OnFinishActivity l){
        this.onFinishActivity = l;
    }

    /**
     * Implemented by the host screen to close itself after the success dialog is acknowledged.
     */
    public interface OnFinishActivity {
        public void finishActivity();
    }
}
