/*
 * Shows one order's details to the worker handling it and offers the single action its current
 * status allows. onCreate reads the order id from the launching intent, and every onResume posts
 * it with the session token to the order-detail endpoint. The reply handler fills in the status,
 * number, fee, service types, customer fields, goods rows and shipping info. It also sets the
 * action button's label and sends a what code (0, 1 or 2) to actBtnClickHandler, which then binds
 * the click to booking, sign-in or the completion-image screen. custPhone is captured during that
 * fill and read later by callCustPhone.
 */
package com.alvilix.myorders;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvilix.R;
import com.alvilix.others.AsyncLoadImage;
import com.alvilix.others.BaseActivity;
import com.alvilix.others.HttpUtil;
import com.alvilix.others.LogUtil;
import com.alvilix.others.MyApplication;
import com.alvilix.others.PathUtil;
import com.alvilix.utils.constent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessOrderDetailActivity extends BaseActivity {
	// 订单编号
	private String orderId;
	// 客户电话
	private String custPhone;
	// 操作按钮的点击响应
	private Handler actBtnClickHandler = new Handler() {
		public void handleMessage(Message msg) {
			// what is copied into a final local because the listener runs long after this Message
			// has been dispatched and recycled.
			final int what = msg.what;

			Button actButton = (Button) findViewById(R.id.personal_order_detail_actbtn);
			actButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Code 0 opens the booking screen, code 1 sends the sign-in request and code 2
					// opens the upload screen; any other code leaves the tap doing nothing.
					if (what == 0) {// 预约
						Intent intent = new Intent(
								ProcessOrderDetailActivity.this,
								WorkerSubscribeActivity.class);
						intent.putExtra("orderId", orderId);
						startActivity(intent);
					} else if (what == 1) {// 签到
						saveSignTime();
					} else if (what == 2) {// 上传完工图
						uploadCompleteImg();
					}
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView adds content, and the custom
		// title layout can only be applied after that.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.personal_order_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_main);
		setTitleMain("订单详情", true);

		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent; getOrderDetail then returns early
		// and the screen stays unfilled.
		orderId = intent.getStringExtra("orderId");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading on every resume means that returning from the booking or upload screen shows
		// the new status and rebinds the button.
		getOrderDetail(orderId);
	}

	// 获取订单详情
	private void getOrderDetail(String orderId) {
		if (orderId == null || "".equals(orderId)) {
			return;
		}

		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("o_id", orderId);
		dataMap.put("token", constent.getToken());

		// The reply body is read from the message's data bundle under the key "data".
		HttpUtil.doPost(MyApplication.getServerUrl()
				+ "/index.php/Lbdj/Personal/getOrderDetail", dataMap,
				new Handler() {
					public void handleMessage(Message msg) {
						Bundle data = msg.getData();
						String jsonStr = data.getString("data");

						JSONObject inJsonObj = null;
						try {
							JSONObject jsonObj = new JSONObject(jsonStr);
							int code = Integer
									.parseInt(jsonObj.getString("code"));
							String message = jsonObj.getString("msg");

							// A code below 1 means the request failed: the server's msg is toasted
							// and nothing on screen changes.
							if (code < 1) {
								Toast.makeText(ProcessOrderDetailActivity.this,
										message, Toast.LENGTH_SHORT).show();
								return;
							}

							inJsonObj = new JSONObject(jsonObj
									.getString("data"));
						} catch (JSONException e) {
							inJsonObj = null;
						} catch (NumberFormatException e) {
							inJsonObj = null;
						}

						if (inJsonObj != null) {
							try {
								JSONObject orderJsonObj = new JSONObject(
										inJsonObj.getString("order"));
								JSONObject custJsonObj = new JSONObject(
										inJsonObj.getString("cust"));

								// 更新订单状态
								int orderStatus = Integer.parseInt(orderJsonObj
										.getString("o_detail"));
								// Status values outside 1 to 6 leave the label empty.
								String orderStatusStr = "";
								switch (orderStatus) {
								case 1:
									orderStatusStr = "待师傅预约";
									break;
								case 2:
									orderStatusStr = "预约待上门";
									break;
								case 3:
									orderStatusStr = "上门服务";
									break;
								case 4:
									orderStatusStr = "服务异常";
									break;
								case 5:
									orderStatusStr = "服务完成";
									break;
								case 6:
									orderStatusStr = "价格异常";
									break;
								default:
									break;
								}
								TextView orderStatusTv = (TextView) findViewById(R.id.personal_order_detail_order_status);
								orderStatusTv.setText(orderStatusStr);

								// 根据订单的状态决定显示哪个按钮
								Button actButton = (Button) findViewById(R.id.personal_order_detail_actbtn);
								// Only the text is set here. The click action is attached later,
								// when actBtnClickHandler handles the posted message. The area is
								// shown again, as a sign-in or an earlier load may have hidden it.
								findViewById(R.id.personal_order_detail_actbtn_wrap)
										.setVisibility(View.VISIBLE);
								// Status 1 maps to booking (what 0), 2 to sign-in (what 1), and 3,
								// 4 or 6 to the completion image (what 2). Status 5 and any other
								// value hide the button area.
								if (orderStatus == 1) {// 显示预约按钮
									actButton.setText("预约");
									actBtnClickHandler.sendEmptyMessage(0);
								} else if (orderStatus == 2) {// 显示签到按钮
									actButton.setText("打卡");
									actBtnClickHandler.sendEmptyMessage(1);
								} else if (orderStatus == 3 || orderStatus == 4
										|| orderStatus == 6) {// 显示上传完工图按钮
									actButton.setText("上传完工图");
									actBtnClickHandler.sendEmptyMessage(2);
								} else {
									findViewById(
											R.id.personal_order_detail_actbtn_wrap)
											.setVisibility(View.GONE);
								}

								// 更新订单编号
								TextView orderIdTv = (TextView) findViewById(R.id.personal_order_detail_orderno);
								orderIdTv.setText(orderJsonObj
										.getString("req_no"));
								// 更新服务费用
								TextView workerFeeTv = (TextView) findViewById(R.id.personal_order_detail_workerfee);
								workerFeeTv.setText(orderJsonObj
										.getString("worker_fee") + "元");

								// 更新服务类型
								String servTypes = orderJsonObj
										.getString("srv_token");
								String servTypeStr = "";
								if (charCount(servTypes, '0') > 0) {
									servTypeStr = "配送";
								}
								if (charCount(servTypes, '1') > 0) {
									if ("".equals(servTypeStr)) {
										servTypeStr = "安装";
									} else {
										servTypeStr += "/安装";
									}
								}
								if (charCount(servTypes, '2') > 0) {
									if ("".equals(servTypeStr)) {
										servTypeStr = "维修";
									} else {
										servTypeStr += "/维修";
									}
								}
								if (charCount(servTypes, '3') > 0) {
									if ("".equals(servTypeStr)) {
										servTypeStr = "搬运";
									} else {
										servTypeStr += "/搬运";
									}
								}
								if (charCount(servTypes, '4') > 0) {
									if ("".equals(servTypeStr)) {
										servTypeStr = "拆装";
									} else {
										servTypeStr += "/拆装";
									}
								}
								TextView servTypeTv = (TextView) findViewById(R.id.personal_order_detail_servtype);
								servTypeTv.setText(servTypeStr);

								// 更新客户姓名
								TextView custNameTv = (TextView) findViewById(R.id.personal_order_detail_custname);
								custNameTv.setText("客户:"
										+ orderJsonObj.getString("cust_name"));

								// 更新客户电话
								TextView phoneTv = (TextView) findViewById(R.id.personal_order_detail_phone);
								custPhone = orderJsonObj.getString("c_phone");
								phoneTv.setText("手机:" + custPhone);

								// 更新客户地址
								TextView custAddrTv = (TextView) findViewById(R.id.personal_order_detail_custaddr);
								custAddrTv.setText("地址:"
										+ custJsonObj.getString("os_addr"));

								// 更新备注信息
								String custDescStr = custJsonObj
										.getString("os_desc");
								TextView custDescTv = (TextView) findViewById(R.id.personal_order_detail_custdesc);
								if ("".equals(custDescStr)) {
									custDescTv.setVisibility(View.GONE);
								} else {
									custDescTv.setText("备注:" + custDescStr);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (NumberFormatException e) {

							}
						} else {
							LogUtil.debug("解析服务器返回的信息时出错");
							return;
						}

						JSONArray goodsJsonArray = null;
						boolean jsonArrayConvertSuccess = true;

						try {
							goodsJsonArray = new JSONArray(
									inJsonObj.getString("goods"));
						} catch (JSONException e) {
							jsonArrayConvertSuccess = false;
							e.printStackTrace();
						}

						if (jsonArrayConvertSuccess) {
							// 更新商品信息
							LinearLayout goodsWrapLinearLayout = (LinearLayout) findViewById(R.id.personal_order_detail_goodswrap);
							// Old rows are cleared first so that a reload on resume does not
							// duplicate the goods list.
							goodsWrapLinearLayout.removeAllViews();

							// One loader is shared by all the rows built in this pass.
							AsyncLoadImage imgLoader = new AsyncLoadImage();
							for (int i = 0; i < goodsJsonArray.length(); i++) {
								try {
									// Each goods element is parsed on its own; if one fails with a
									// JSONException, that row is skipped and the remaining rows
									// are still built.
									JSONObject goodsJsonObj = new JSONObject(
											goodsJsonArray.getString(i));

									LayoutInflater inflater = LayoutInflater
											.from(ProcessOrderDetailActivity.this);
									LinearLayout itemWrapLinearLayout = (LinearLayout) inflater
											.inflate(
													R.layout.personal_order_detail_goodsitem,
													null);

									// 更新商品图片
									ImageView goodsImgHeaderLogo = (ImageView) itemWrapLinearLayout
											.findViewById(R.id.personal_order_detail_goodsimg);
									String imgUrl = PathUtil
											.personalOrderDetailImg(goodsJsonObj
													.getString("g_imgs"));
									imgLoader.loadImage(imgUrl,
											goodsImgHeaderLogo);

									// 更新商品名称
									TextView goodsNameTv = (TextView) itemWrapLinearLayout
											.findViewById(R.id.personal_order_detail_goodsname);
									goodsNameTv.setText(goodsJsonObj
											.getString("g_name"));

									// 更新商品数量
									TextView goodsNumTv = (TextView) itemWrapLinearLayout
											.findViewById(R.id.personal_order_detail_goodsnum);
									goodsNumTv.setText("数量:"
											+ goodsJsonObj.getString("g_nums"));

									// 更新商品分类
									TextView goodsCatTv = (TextView) itemWrapLinearLayout
											.findViewById(R.id.personal_order_detail_goodscat);
									String goodsCatString = goodsJsonObj
											.getString("s_name");
									// Android's getString returns the text "null" for a JSON null,
									// so both that text and an empty string hide the category
									// view.
									if (!"".equals(goodsCatString)
											&& !"null".equals(goodsCatString)) {
										goodsCatTv.setText(goodsCatString);
									} else {
										goodsCatTv.setVisibility(View.GONE);
									}

									// 更新商品描述
									String goodsDescStr = goodsJsonObj
											.getString("c_desc");
									TextView goodsDescTv = (TextView) itemWrapLinearLayout
											.findViewById(R.id.personal_order_detail_goodsdesc);
									if (!"".equals(goodsDescStr)
											&& !"null".equals(goodsDescStr)) {
										goodsDescTv.setText(goodsDescStr);
									} else {
										goodsDescTv.setVisibility(View.GONE);
									}

									goodsWrapLinearLayout
											.addView(itemWrapLinearLayout);
								} catch (JSONException e) {

								}
							}
						}

						// 物流情况
						try {
							// A blank or null l_comp hides the whole shipping block; otherwise the
							// company and its log_no tracking number are shown. A missing express
							// key is only logged.
							JSONObject expressJsonObj = new JSONObject(
									inJsonObj.getString("express"));

							String expressCompany = expressJsonObj
									.getString("l_comp");
							if (!"".equals(expressCompany)
									&& !"null".equals(expressCompany)) {
								TextView expressCompanyTv = (TextView) findViewById(R.id.personal_order_detail_expresscompany);
								expressCompanyTv.setText(expressCompany);
								TextView expressNoTv = (TextView) findViewById(R.id.personal_order_detail_expressno);
								expressNoTv.setText(expressJsonObj
										.getString("log_no"));
							} else {
								findViewById(
										R.id.personal_order_detail_expresswrap)
										.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 上传完工图
	private void uploadCompleteImg() {
		// onResume reloads the details after the upload screen closes, so the status and button
		// are refreshed on return.
		Intent intent = new Intent(this,
				ProcessUploadCompleteImgActivity.class);
		intent.putExtra("orderId", orderId);
		startActivity(intent);
	}

	// 签到
	private void saveSignTime() {
		// Sends o_id and the token to the sign-in endpoint. The server msg is toasted whatever the
		// code; on a code of 1 or more the button area is hidden until the next load decides
		// again. Parse failures are ignored silently.
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("o_id", orderId);
		dataMap.put("token", constent.getToken());

		HttpUtil.doPost(MyApplication.getServerUrl()
				+ "/index.php/Lbdj/Personal/saveSignTime", dataMap,
				new Handler() {
					public void handleMessage(Message msg) {
						Bundle data = msg.getData();
						String jsonStr = data.getString("data");

						try {
							JSONObject jsonObj = new JSONObject(jsonStr);
							int code = Integer
									.parseInt(jsonObj.getString("code"));
							String message = jsonObj.getString("msg");

							Toast.makeText(ProcessOrderDetailActivity.this,
									message, Toast.LENGTH_SHORT).show();

							if (code >= 1) {
								findViewById(
										R.id.personal_order_detail_actbtn_wrap)
										.setVisibility(View.GONE);
							}
						} catch (JSONException e) {

						} catch (NumberFormatException e) {

						}
					}
				});
	}

	/**
	 * Counts how many times ch occurs in str; for example, charCount("1013", '1') returns 2.
	 * Above, it is only used as a presence test (count > 0).
	 */
	public int charCount(String str, char ch) {
		int count = 0;

		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == ch) {
				count++;
			}
		}

		return count;
	}

	// 拨打电话
	public void callCustPhone(View view) {
		// ACTION_CALL starts the call directly rather than opening the dialer, using a tel: URI
		// built from custPhone.
		Intent callIntent = new Intent();
		callIntent.setAction(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + custPhone));
		startActivity(callIntent);
	}
}
