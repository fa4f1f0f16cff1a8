/*
 * Loads one order's details from the server and renders them into this screen. onCreate binds the
 * views, reads orderId and cutDownTime from the launching Intent, then initData posts the token
 * and orderId. onSuccess parses the JSON with Gson and, for a non-negative code, posts the bean to
 * the handler. The handler fills the text fields, inflates one row per goods item and builds the
 * fee and logistics lines, then closes the progress dialog. qiangdan hands the same orderId to
 * QianDanDialog and finishes this screen when that dialog's callback fires.
 */
package com.alvilix.orders;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvilix.R;
import com.alvilix.bean.OrderDetailBean;
import com.alvilix.bean.OrdersListviewItem;
import com.alvilix.db.DbUtil;
import com.alvilix.others.BaseActivity;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.ImageLoaderUtils;
import com.alvilix.utils.progressDialogUtil;
import com.alvilix.view.QianDanDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 无券商机抢单    订单详情页面
 */
public class OrderDetailActivity extends BaseActivity {

    private static final int EXTERNAL_STORAGE_REQ_CODE = 100;

    private TextView tvOrderDetailName;
    private TextView tvCountDown, tvOrderNum, tvOrderFee, mTvCustomName;
    /**
     * Defaults to -1 when the Intent has no orderId extra, and that value is still sent to the
     * server as the string "-1".
     */
    private int orderId;
    /**
     * Shown as passed in; since it is joined to "", a missing extra displays as the text "null".
     */
    private String cutDownTime;
    private ImageView ivGoods, ivBack;
    private Gson gson;
    /**
     * businessPhone and phone are both set to the same business phone value in handleMessage.
     */
    private String businessPhone;
    private TextView tvGoodName;
    private TextView tvAddress, tvDesc, tvCustomerPhone;
    private TextView tvAmount;
    private ProgressDialog progressDialog;
    private String phone;
    private boolean isFalse = false;
    private LinearLayout llGoodsMessage;
    private OrdersListviewItem ordersListviewItem;

    /**
     * Fee containers: mCostDesc gets one text row per fee or attribute, and the three total rows
     * are made visible only when their amounts apply.
     */
    private LinearLayout mCostDesc, mAllCost, mOurSelfCost, mCustomerCost;
    /**
     * mOtherLogisticsDesc receives the logistics rows built in handleMessage when the order has
     * delivery.
     */
    private LinearLayout mLogisticsDesc, mOtherLogisticsDesc;
    private TextView mTvAllCost, mTvCustomerCost, mTvOurSelfCost;
    private TextView mLogisticsFee;
    private LinearLayout mLogistics;
    private Dialog loadingDialog;


    /**
     * initView runs before initData because the response path writes into the bound views. gson
     * must also exist before initData, since onSuccess uses it to parse the response.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        initView();
        Intent intent = getIntent();
        orderId = intent.getIntExtra("orderId", -1);
        Log.d("orderId111111111", orderId + "");
        cutDownTime = intent.getStringExtra("cutDownTime");
        gson = new Gson();
        initData();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 订单详情页面数据  处理
     */
    private Handler handler = new Handler(new Handler.Callback() {
        // The Handler is built in a field initializer on the thread that creates the activity, so
        // this runs on that thread's looper where views may be touched.
        @Override
        public boolean handleMessage(Message msg) {
            // Only messages flagged with arg1 == 1 are rendered; any other message skips straight
            // to closing the progress dialog.
            if (msg.arg1 == 1) {
                Log.d("result", "---------------------进来了");
                OrderDetailBean bean = (OrderDetailBean) msg.obj;
                tvCustomerPhone.setText(bean.getData().getCustomerPhone());
                tvOrderDetailName.setText(bean.getData().getCatName() + bean.getData().getType());
                tvCountDown.setText("" + cutDownTime);
                tvOrderNum.setText(bean.getData().getOrderNum());
                tvOrderFee.setText(bean.getData().getType());
                businessPhone = bean.getData().getBusinessPhone();
                phone = bean.getData().getBusinessPhone();
                final List<OrderDetailBean.DataBean.GoodsListBean> goodsList = bean.getData().getGoodsList();
                Log.d("goodsListSize", goodsList.size() + "");
                // Clearing the goods container first keeps rows from stacking up if the handler
                // renders a second response.
                llGoodsMessage.removeAllViews();
                for (int i = 0; i < goodsList.size(); i++) {
                    View view = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.goods_message_item, null);
                    final ImageView ivGoodImgs = (ImageView) view.findViewById(R.id.iv_order_detail_goods);
                    LinearLayout orderTitle = (LinearLayout) view.findViewById(R.id.ll_order_nocard_info_title);
                    // Only the first goods row keeps its title bar, so the section header appears
                    // once above the whole list.
                    if (i > 0) {
                        orderTitle.setVisibility(View.GONE);
                    }
                    // Only the first image URL of each item is loaded, prefixed with the app's
                    // image base URL; an item with no images keeps the image view as inflated.
                    if (goodsList.get(i).getGoodsImg().size() > 0) {
                        Log.d("ImgUrl", goodsList.get(i).getGoodsImg().size() + "");
                        Log.d("orderdetailimg", MyApplication.getImageUrl() + goodsList.get(i).getGoodsImg().get(0));
                        ImageLoader iml = ImageLoader.getInstance();
                        iml.displayImage(MyApplication.getImageUrl() + goodsList.get(i).getGoodsImg().get(0), ivGoodImgs, ImageLoaderUtils.getDisplayImageOptions(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                Log.d("onLoading", "onLoadingStarted");

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                Log.d("onLoading", "onLoadingFailed");
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                Log.d("onLoading", "onLoadingComplete");
                                Log.d("loadedImage", loadedImage + "");
                                ivGoodImgs.setImageBitmap(loadedImage);

                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                Log.d("onLoading", "onLoadingCancelled");

                            }
                        });
                    }
    /**
     * 无券商机抢单  订单详情页面，点击订单图片  查看大图页面
     */
                    final int position = i;
                    // position holds a final copy of i, so each row's click opens the image screen
                    // with that row's full image list and goods name.
                    ivGoodImgs.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OrderDetailActivity.this, OrderDetailImage.class);
                            // The cast to ArrayList selects the Serializable overload of putExtra
                            // so the whole image list travels in the Intent.
                            intent.putExtra("GoodsListBean", (ArrayList) goodsList.get(position).getGoodsImg());
                            intent.putExtra("goodName", goodsList.get(position).getGoodsName());
                            Log.d("GoodsListSize", goodsList.size() + "");
                            startActivity(intent);
                        }
                    });
                    TextView tvGoodName = (TextView) view.findViewById(R.id.tv_order_detail_good_name);
                    tvGoodName.setText(goodsList.get(i).getGoodsName());
                    // tvAmount is reassigned on every pass, so after the loop the field points at
                    // the last row's amount view.
                    tvAmount = (TextView) view.findViewById(R.id.tv_amount);
                    tvAmount.setText((goodsList.get(i).getGoodsNum()) + "");
                    TextView tvCatName = (TextView) view.findViewById(R.id.tv_cat_name);
                    tvCatName.setText(bean.getData().getCatName());
                    TextView tvDetailDesc = (TextView) view.findViewById(R.id.tv_order_detail_desc);
                    tvDetailDesc.setText("备注：" + goodsList.get(i).getDescripation());
                    llGoodsMessage.addView(view);
                }
                mTvCustomName.setText(bean.getData().getCustomerName());
                tvDesc.setText(bean.getData().getDesc());
                tvAddress.setText(bean.getData().getProvince() + bean.getData().getCity() + bean.getData().getDistrict() + bean.getData().getAddress());

                //费用明细
                Map<String, String> costInfoList = new LinkedHashMap<>();
                // Keys "1" to "3" go into a LinkedHashMap, which keeps insertion order, so lines
                // appear as base fee, delivery fee, then rush fee. Zero base and rush fees are
                // left out, but the delivery fee is added whenever isPS is 1, even when it is 0.
                if (bean.getData().getBaseMoney() != 0) {
                    costInfoList.put("1", bean.getData().getBaseMoney() + "");
                }
                if (bean.getData().getIsPS() == 1) {
                    costInfoList.put("2", bean.getData().getDistribution() + "");
                }
                if (bean.getData().getUrgentMoney() != 0) {
                    costInfoList.put("3", bean.getData().getUrgentMoney() + "");
                }

                Set<Map.Entry<String, String>> costEntries = costInfoList.entrySet();
                Iterator<Map.Entry<String, String>> costIterator = costEntries.iterator();
                while (costIterator.hasNext()) {
                    // This local tvDesc hides the tvDesc field inside the loop, so the remark view
                    // bound in initView is not touched here.
                    TextView tvDesc = new TextView(OrderDetailActivity.this);
                    tvDesc.setTextColor(Color.parseColor("#1a1a1a"));
                    tvDesc.setTextSize(13);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(10, 10, 10, 10);
                    tvDesc.setLayoutParams(layoutParams);
                    Map.Entry<String, String> costEntry = costIterator.next();
                    // The key picks the label; each row shows its amount followed by 元, for
                    // example base money 50 gives "基本费 :  50元".
                    switch (costEntry.getKey()) {
                        case "1":
                            tvDesc.setText("基本费 :  " + costEntry.getValue() + "元");
                            mCostDesc.addView(tvDesc);
                            break;
                        case "2":
                            tvDesc.setText("配送费 :  " + costEntry.getValue() + "元");
                            mCostDesc.addView(tvDesc);
                            break;
                        case "3":
                            tvDesc.setText("加急费 :  " + costEntry.getValue() + "元");
                            mCostDesc.addView(tvDesc);
                            break;
                    }
                }
                // Attribute charges are added after the fixed fees in the same container, one row
                // per attribute; a null list adds nothing.
                List<OrderDetailBean.DataBean.AttrsListBean> attrsList = bean.getData().getAttrsList();
                if (attrsList != null) {
                    for (int i = 0; i < attrsList.size(); i++) {
                        TextView tvDesc = new TextView(OrderDetailActivity.this);
                        tvDesc.setTextColor(Color.parseColor("#1a1a1a"));
                        tvDesc.setTextSize(13);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(10, 10, 10, 10);
                        tvDesc.setLayoutParams(layoutParams);
                        tvDesc.setText(attrsList.get(i).getAttrname() + " :  " + attrsList.get(i).getAttrmoney() + "元");
                        mCostDesc.addView(tvDesc);
                    }
                }

                // The total row is revealed only for a non-zero amount, so a zero total keeps the
                // layout's default visibility.
                if (bean.getData().getAmount() != 0) {
                    mAllCost.setVisibility(View.VISIBLE);
                    mTvAllCost.setText(bean.getData().getAmount() + "元");
                }
                if (bean.getData().getCustomerPayment() != 0) {
                    mCustomerCost.setVisibility(View.VISIBLE);
                    mTvCustomerCost.setText(bean.getData().getCustomerPayment() + "元");
                }
                // The own-share row shows amount minus customer payment. For example, amount 300
                // and payment 120 give "180元". It appears only when the payment is non-zero.
                if (bean.getData().getCustomerPayment() != 0) {
                    mOurSelfCost.setVisibility(View.VISIBLE);
                    int number = bean.getData().getAmount() - bean.getData().getCustomerPayment();
                    mTvOurSelfCost.setText(number + "元");
                }

                // The logistics section is shown only for isPS 1, the same flag that adds the
                // delivery fee above.
                if (bean.getData().getIsPS() == 1) {
                    mLogistics.setVisibility(View.VISIBLE);

                    Map<String, String> logisticsInfoList = new LinkedHashMap<>();
                    // String fields are skipped when null; the goods count is an int, so it is
                    // treated as absent when 0.
                    if (bean.getData().getLogisticsCompany() != null) {
                        logisticsInfoList.put("1", bean.getData().getLogisticsCompany());
                    }
                    if (bean.getData().getLogisticsSingle() != null) {
                        logisticsInfoList.put("2", bean.getData().getLogisticsSingle());
                    }
                    if (bean.getData().getPickupPassword() != null) {
                        logisticsInfoList.put("3", bean.getData().getPickupPassword());
                    }
                    if (bean.getData().getPickupPhone() != null) {
                        logisticsInfoList.put("4", bean.getData().getPickupPhone());
                    }
                    if (bean.getData().getGoods() != 0) {
                        logisticsInfoList.put("5", bean.getData().getGoods() + "");
                    }
                    if (bean.getData().getPickupAddress() != null) {
                        logisticsInfoList.put("6", bean.getData().getPickupAddress());
                    }
                    if (bean.getData().getDescr() != null) {
                        logisticsInfoList.put("7", bean.getData().getDescr());
                    }
                    Set<Map.Entry<String, String>> entries = logisticsInfoList.entrySet();
                    Iterator<Map.Entry<String, String>> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        TextView tvDesc = new TextView(OrderDetailActivity.this);
                        tvDesc.setTextColor(Color.parseColor("#1a1a1a"));
                        tvDesc.setTextSize(13);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(10, 10, 10, 10);
                        tvDesc.setLayoutParams(layoutParams);
                        Map.Entry<String, String> next = iterator.next();
                        // The keys keep the fixed order "1" to "7", so rows appear as company,
                        // tracking number, password, phone, count, address and note.
                        Log.d("test", "-----------------------" + next.getKey());
                        switch (next.getKey()) {
                            case "1":
                                tvDesc.setText("物流公司 :  " + next.getValue());
                                mOtherLogisticsDesc.addView(tvDesc);
                                break;
                            case "2":
                                // Tracking number, pickup password and pickup phone are shown as
                                // asterisks; their values are put in the map but never displayed.
                                tvDesc.setText("物流单号 :  ******");
                                mOtherLogisticsDesc.addView(tvDesc);
                                break;
                            case "3":
                                tvDesc.setText("提货密码 :  ******");
                                mOtherLogisticsDesc.addView(tvDesc);
                                break;
                            case "4":
                                tvDesc.setText("提货电话 :  ******");
                                mOtherLogisticsDesc.addView(tvDesc);
                                break;
                            case "5":
                                tvDesc.setText("货物数量 :  " + next.getValue());
                                mOtherLogisticsDesc.addView(tvDesc);
                                break;
                            case "6":
                                tvDesc.setText("提货地址 :  " + next.getValue());
                                mOtherLogisticsDesc.addView(tvDesc);
                                break;
                            case "7":
                                tvDesc.setText("备注 :  " + next.getValue());
                                mOtherLogisticsDesc.addView(tvDesc);
                                break;
                        }
                    }

                }
            }
            // Dismissal runs for every message, rendered or not, so the loading dialog from
            // initData always closes once a message arrives.
            progressDialog.dismiss();
            // Returning true marks the message as handled by this callback.
            return true;
        }
    });

    private void initData() {
        // POST body carries the user token and the order id, sent as a string.
        RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/order/orderinfo.do");
        // The token sent is the id of the user stored through DbUtil.
        params.addBodyParameter("token", DbUtil.getUserBean().getId());
        params.addBodyParameter("orderId", "" + orderId);
        // Shown before the request starts; the handler dismisses it, or a failure does.
        progressDialog = progressDialogUtil.showDialog(OrderDetailActivity.this, "正在加载.....");

        // Sets a connect timeout of 10000 ms, ten seconds; when the request fails, onError closes
        // the dialog and shows a network error toast.
        params.setConnectTimeout(10000);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("orderResultonSuccess", "---------需要获取数据进行重新的bean生成--------" + result);
                Log.d("thread", "---------需要获取数据进行重新的bean生成--------" + Thread.currentThread().getName());
                OrderDetailBean bean = gson.fromJson(result, OrderDetailBean.class);
                // A code of 0 or above counts as success; a negative code closes the dialog, shows
                // the server's message and sends nothing to the handler.
                if (bean.getCode() >= 0) {
                    //执行正常的获取数据
                    Message message = handler.obtainMessage();
                    // The bean travels in obj, and arg1 = 1 is the flag handleMessage checks
                    // before it renders anything.
                    message.obj = bean;
                    message.arg1 = 1;
                    handler.sendMessage(message);
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(OrderDetailActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any request failure closes the loading dialog and shows a generic network error
                // instead of the server's message.
                Log.d("orderResultonSuccess", "-----1111----网络错误--------");
                progressDialog.dismiss();
                Toast.makeText(OrderDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            // onCancelled and onFinished are empty, so the loading dialog is closed only by the
            // handler, the negative-code branch or onError.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Binds the views of order_detail used by the handler; this tvGoodName is the field, separate
     * from the per-row name views filled in handleMessage.
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_grab_order_back);
        tvOrderDetailName = (TextView) findViewById(R.id.order_detail_ordername);
        tvGoodName = (TextView) findViewById(R.id.tv_order_detail_good_name);
        tvCountDown = (TextView) findViewById(R.id.order_detail_countdown);
        tvOrderNum = (TextView) findViewById(R.id.order_detail_orderno);
        tvOrderFee = (TextView) findViewById(R.id.order_detail_workerfee);

        llGoodsMessage = (LinearLayout) findViewById(R.id.ll_custom_message);
        mTvCustomName = (TextView) findViewById(R.id.order_detail_custname1);
        tvAddress = (TextView) findViewById(R.id.order_detail_address);
        tvDesc = (TextView) findViewById(R.id.order_detail_remark);
        tvCustomerPhone = (TextView) findViewById(R.id.order_detail_custphone);

        mCostDesc = (LinearLayout) findViewById(R.id.ll_order_desc_in_main);
        mAllCost = (LinearLayout) findViewById(R.id.ll_order_info_all);
        mTvAllCost = (TextView) findViewById(R.id.tv_order_info_cost_all);
        mCustomerCost = (LinearLayout) findViewById(R.id.ll_order_info_custmer_cost);
        mTvCustomerCost = (TextView) findViewById(R.id.tv_order_info_cost_custmer);
        mOurSelfCost = (LinearLayout) findViewById(R.id.ll_order_info_ourslef_cost);
        mTvOurSelfCost = (TextView) findViewById(R.id.tv_order_info_cost_ourself);
        mLogisticsDesc = (LinearLayout) findViewById(R.id.ll_order_info_logistics_desc_fee);
        mLogisticsFee = (TextView) findViewById(R.id.tv_order_info_logistics_desc_fee);
        mOtherLogisticsDesc = (LinearLayout) findViewById(R.id.ll_order_info_logistics_other_desc);
        mLogistics = (LinearLayout) findViewById(R.id.ll_order_logistics_desc);

    }

    /**
     * 抢单按钮
     */
    public void qiangdan(View view) {

        // The grab-order dialog gets the same orderId that was loaded; its finishActivity callback
        // is the only path here that closes this screen besides the back icon.
        QianDanDialog qianDanDialog = new QianDanDialog(this, orderId);
        qianDanDialog.showQianDanDialog();
        qianDanDialog.setOnCloseActivity(new QianDanDialog.OnCloseActivity() {
            @Override
            public void finishActivity() {
                finish();
            }
        });
    }


}
