/*
 * Confirms a bound bank card and lets the user either finish or delete the binding. onCreate fills
 * the card, bank and name views from the launch intent and picks the bank icon from the bank name.
 * The confirm handler marks the card as bound and returns result code 2. The delete link asks for
 * confirmation in a dialog, then deleteBankCard posts the worker id and token and closes this
 * screen when the server accepts.
 */
package com.alvilix.moudle.wallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvilix.R;
import com.alvilix.bean.ReservationBean;
import com.alvilix.others.MyApplication;
import com.alvilix.tempstaticsava.SaveDataUtils;
import com.alvilix.utils.BankIconUtils;
import com.alvilix.utils.constent;
import com.alvilix.utils.progressDialogUtil;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BindSuccessActivity extends Activity
{
	private Button mAddCard;
	private Gson mGson;
	private ProgressDialog mProgressDialog;
	private String bankName;
	private int mWorkerId;
	private static final int RESULT_FOR_WALLET_FRAGMENT = 2;


	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_success);
		ImageView ivBack = (ImageView) findViewById(R.id.iv_bind_success_back);
		TextView tvCardId = (TextView) findViewById(R.id.tv_bind_success_card_id);
		TextView tvRealName = (TextView) findViewById(R.id.tv_bind_success_real_name);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{
				finish();
			}
		});
		TextView tvBankName = (TextView) findViewById(R.id.tv_bind_success_bank_name);
		ImageView ivIcon = (ImageView) findViewById(R.id.iv_bind_success_bank_icon);
		TextView tvDelBankCard=(TextView)findViewById(R.id.tv_del_bankcard);
		mAddCard=(Button)findViewById(R.id.addBankCard);
		Intent intent = getIntent();
		String bankName = intent.getStringExtra("bankName");
		String cardID = intent.getStringExtra("cardID");
		String bankRealname = intent.getStringExtra("bankRealname");
		// Both the wallet tab and BindActivity pass the worker's id; -1 when it is missing.
		mWorkerId=intent.getIntExtra("workerId",-1);
		// Shows only the last four digits, so "1234567890123456" becomes "(尾号3456)". A number of
		// five characters or fewer leaves the layout's own text in place.
		if (cardID.length()>5){
			tvCardId.setText("(尾号"+cardID.substring(cardID.length()-4)+")");
		}
		tvBankName.setText(bankName);
		tvRealName.setText(bankRealname);
		// The icon resource id is chosen from the bank name string passed in the intent, not from
		// a bean.
		ivIcon.setImageResource(BankIconUtils.chooseBankIcon(bankName));
		tvDelBankCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog dialog = new AlertDialog.Builder(BindSuccessActivity.this)
						.setView(R.layout.delet_bank_card_dialog).create();
				// The buttons are looked up only after show(), once the dialog's content view has
				// been set up in its window.
				dialog.show();
				Window window = dialog.getWindow();
				Button btnCancel = (Button) window
						.findViewById(R.id.btn_take_order_cancel);
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				Button btnConfirm = (Button) window
						.findViewById(R.id.btn_take_order_confirm);
				btnConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The confirm dialog closes before the request starts, so the progress
						// dialog opened by deleteBankCard is the only one on screen.
						dialog.cancel();
						deleteBankCard();
					}
				});
			}
		});
	}

	public void onBindSuccess(View view)
	{
		// The bound flag is stored before the result is set and the screen closes.
		SaveDataUtils.setIsBind(true);
		setResult(RESULT_FOR_WALLET_FRAGMENT);
		finish();
	}
	private void deleteBankCard(){
		Gson gson = new Gson();
		mProgressDialog = progressDialogUtil.showDialog(this, "正在删除.....");
		mGson = new Gson();
		RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/worker/delWorkerBankInfo.do");

		// mWorkerId is -1 when the launch intent lacked it, and that value is sent unchanged.
		params.addBodyParameter("workerId", "" + mWorkerId);
		params.addBodyParameter("token", constent.getToken());
		// Only the connect timeout is set, at 10000 ms.
		params.setConnectTimeout(10000);
		x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.d("workerId", result);
				ReservationBean reservationBean = gson.fromJson(result, ReservationBean.class);
				// Only a code above 0 closes the screen, unlike BindActivity's test of 0 or more.
				// Other codes dismiss the progress dialog and show the failure message.
				if (reservationBean.getCode() > 0) {
					mProgressDialog.dismiss();
					finish();
				} else {
					mProgressDialog.dismiss();
					Toast.makeText(BindSuccessActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
				}
			}
			// Errors and cancellation take the same path as a rejected reply: the progress dialog
			// is dismissed, the failure toast is shown and the screen stays open.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.d("workerId", "删除失败");
				mProgressDialog.dismiss();
				Toast.makeText(BindSuccessActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				Log.d("workerId", "删除失败");
				mProgressDialog.dismiss();
				Toast.makeText(BindSuccessActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
			}

			// Left empty because each of the other callbacks dismisses the progress dialog itself.
			@Override
			public void onFinished() {

			}
		});
	}
}
