/*
 * Asks the user to confirm grabbing one order, then POSTs the user token and order id to the
 * server's grab endpoint. If the returned code is zero or more, it closes and opens a success
 * dialog that either keeps the user grabbing or opens MainActivity. If the code is negative, it
 * shows the server message in place of the prompt, and the next confirm click only closes. The
 * class extends Dialog but shows its own AlertDialogs built from one shared layout. Both success
 * buttons call the listener set through setOnCloseActivity.
 */
package com.alvilix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvilix.R;
import com.alvilix.bean.BaseJsonBean;
import com.alvilix.db.DbUtil;
import com.alvilix.others.MainActivity;
import com.alvilix.others.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class QianDanDialog extends Dialog
{
	/**
	 * These fields are static, so constructing a new instance replaces the context, order id and
	 * views seen by every instance.
	 */
	private static Context mContext;
	private OnCloseActivity onCloseActivity;
	private static int orderId;
	private static Gson mGson;
	/**
	 * False means a confirm click sends the grab request; true means the last reply was a
	 * rejection, so the click just closes.
	 */
	private boolean isRejected = false ;
	private static TextView tvContent2;
	private static TextView tvMsg;
	private static TextView tvContent1;

	public QianDanDialog(Context context, int orderId)
	{
		super(context);
		mContext = context;
		QianDanDialog.orderId = orderId;
		mGson = new Gson();
	}

	public void showQianDanDialog()
	{
		// The layout views exist only after show(), so lookups come after it.
		final AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setView(R.layout.dialog_take_order).create();
		dialog.show();
		Window window = dialog.getWindow();
		final Button btnCancel = (Button) window.findViewById(R.id.btn_take_order_cancel);
		tvMsg = (TextView) window.findViewById(R.id.tv_dialog_msg);
		tvContent2 = (TextView) window.findViewById(R.id.tv_dialog_content2 );
		tvContent1 = (TextView) window.findViewById(R.id.tv_dialog_content1);
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				dialog.cancel();
			}
		});

		final Button btnConfirm = (Button) window.findViewById(R.id.btn_take_order_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Resetting the text and flag returns the confirm button to its request role.
				if (isRejected){
					btnConfirm.setText("确定");
					dialog.cancel();
					isRejected = false;
				}else {
					Log.d("orderId", "------------1111-------------");
					Log.d("orderId", "------------33333-------------" + orderId);

					RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/order/grab.do");
					// The stored user's id doubles as the token.
					params.addBodyParameter("token", DbUtil.getUserBean().getId());
					params.addBodyParameter("orderId", orderId+"");
					// 10000 ms gives a 10 second connect limit.
					params.setConnectTimeout(10000);
					x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>()
					{
						@Override
						public void onSuccess(String result)
						{
							// Any server reply hides cancel, leaving confirm as the only way out.
							btnCancel.setVisibility(View.GONE);
							Log.d("thread", "----------------------" + Thread.currentThread().getName());
							Log.d("grabResult", result);
							try
							{
								JSONObject jsonObject = new JSONObject(result);
								int code = jsonObject.optInt("code");
								String message = jsonObject.optString("message");
								BaseJsonBean baseJsonBean = mGson.fromJson(result, BaseJsonBean.class);
								// For example, code 0 closes and shows success, while code -1
								// shows the message.
								if (code >= 0){
									dialog.cancel();
									Log.d("qiandan", "-----------------------抢单成功" );
									showDialogForWorker();
								}else {
									// The server message takes the first content line, and the
									// other texts are hidden.
									tvMsg.setVisibility(View.GONE);
									tvContent1.setText(message);
									tvContent2.setVisibility(View.GONE);
									btnCancel.setVisibility(View.GONE);
									isRejected = true;
								}
							} catch (JSONException e)
							{
								// Malformed JSON is only logged, so the dialog stays open with the
								// flag unchanged.
								e.printStackTrace();
							}

						}

						// A network failure leaves isRejected unchanged, so the next confirm click
						// retries the request.
						@Override
						public void onError(Throwable ex, boolean isOnCallback)
						{
							Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
							if (ex != null){
								Log.e("ex：", "" + ex.getMessage());
							}
						}

						@Override
						public void onCancelled(Callback.CancelledException cex)
						{
							Log.e("cex：", "" + cex.getMessage());
						}

						@Override
						public void onFinished()
						{
							Log.d("onFinished：","onFinished====");
						}
					});

				}


			}
		});
	}

	//显示抢单成功的dialog
	private void showDialogForWorker()
	{
		// The same layout is reused, with the content lines hidden and both buttons relabelled.
		final AlertDialog workerDialog = new AlertDialog.Builder(mContext)
				.setView(R.layout.dialog_take_order).create();
		workerDialog.show();
		Window window = workerDialog.getWindow();
		Button btnWorkerCancel = (Button) window.findViewById(R.id.btn_take_order_cancel);
		Button btnWorkerConfirm = (Button) window.findViewById(R.id.btn_take_order_confirm);
		TextView tvWorkerMsg = (TextView) window.findViewById(R.id.tv_dialog_msg);
		TextView tvWorkerContent2 = (TextView) window.findViewById(R.id.tv_dialog_content2 );
		TextView tvWorkerContent1 = (TextView) window.findViewById(R.id.tv_dialog_content1);
		tvWorkerContent1.setVisibility(View.GONE);
		tvWorkerContent2.setVisibility(View.GONE);
		tvWorkerMsg.setText("恭喜你,抢单成功");
		btnWorkerCancel.setText("继续抢单");
		btnWorkerConfirm.setText("立即预约客户");

		btnWorkerCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				workerDialog.cancel();
				// This throws if setOnCloseActivity was never called, because the listener would
				// be null.
				QianDanDialog.this.onCloseActivity.finishActivity();
			}
		});
		btnWorkerConfirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				Intent intent = new Intent(mContext, MainActivity.class);
				// The page extra of 1 goes to MainActivity before this dialog and the host close.
				intent.putExtra("page", 1);
				mContext.startActivity(intent);
				workerDialog.dismiss();
				QianDanDialog.this.onCloseActivity.finishActivity();
			}
		});
	}


	public void setOnCloseActivity(OnCloseActivity listener){
		onCloseActivity = listener;
	}

	/**
	 * Lets the host screen close itself after the user leaves the success dialog.
	 */
	public interface OnCloseActivity{
		public void finishActivity();
	}
}
