/*
 * Shows one in-progress service order and drives its next step. onCreate reads the order id from
 * the launching intent, binds the views and calls initData, which posts the user token and order
 * id to the order-info endpoint and parses the JSON reply with Gson into the shared bean field. A
 * successful reply is passed as a Message with arg1 = 1 to the handler, which rebuilds the status,
 * customer, goods, fee and logistics sections. Click handlers read bean and phone from the last
 * load, so they need a completed load. Results from the screens they open come back through
 * onActivityResult, which calls initData again to refresh.
 */
package com.alvilix.myorders;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvilix.R;
import com.alvilix.bean.MyOrderDetailBean;
import com.alvilix.db.DbUtil;
import com.alvilix.myorders.morestate.AppointmentCustom;
import com.alvilix.orders.OrderDetailImage;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.progressDialogUtil;
import com.alvilix.view.CloseOrderDialog;
import com.alvilix.view.DaKaDialog;
import com.alvilix.view.HangUpDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

//进行中的订单详情界面
public class ProcessOrdersDetail extends Activity implements View.OnClickListener {

    /**
     * Bound once in initView. The exception is tvAmount, which is reassigned to each inflated
     * goods row, so after a load it refers to the quantity view of the last row.
     */
    private TextView tvGetOrderDate, tvCustomName, tvOrderNum, tvFee, tvCustomFee, tvServiceType, tvBusinessName, tvAmount, tvBusinessPhone, tvAddr, tvDesc, tvState, tvDesc1;
    private TextView mLogisticsFee;
    /**
     * Holds the goods row most recently inflated by the handler. It is reused on each loop pass.
     */
    private View view;
    private LinearLayout llMoreState, mLogistics, mLogisticsDesc, mOtherLogisticsDesc, mCostDesc, mAllCost, mCustomerCost, mOurSelfCost;
    private Gson gson;
    /**
     * Read from the "orderId" extra, -1 when the extra is absent. It is sent with every load
     * request and handed to the clock-in, close-order and submit screens.
     */
    private int orderId;
    /**
     * Both values come from the launching intent. orderGetTime is forwarded to the more-state and
     * appointment screens.
     */
    private String orderGetTime, exceptionReason;
    private ImageView ivBack, ivIcon;
    private Button btnGrab;
    private TextView tvCheckImgs;
    /**
     * Request code passed to requestPermissions when the CALL_PHONE permission is missing.
     */
    private static final int CALL_PHONE_REQ_CODE = 100;
    /**
     * Assigned in onSuccess and null until the first reply arrives. The more-state listener and
     * doOnAppointment read it without a check.
     */
    private MyOrderDetailBean bean;
    private Button btnHangUp, mCloseOrder;
    /**
     * Fixed reasons handed to HangUpDialog, in display order.
     */
    private List<String> list = Arrays.asList("客户要求延期服务", "等待配件到货", "联系不上客户", "其他原因");
    /**
     * Customer phone taken from the last load. It builds the tel: URI in both call paths.
     */
    private String phone;
    private LinearLayout llCostState;
    private TextView tvState1, tvState2;
    private TextView mTvAllCost, mTvCustomerCost, mTvOurSelfCost;
    private Handler handler = new Handler(new Handler.Callback() {
        // Runs on the looper of the thread that built the activity, so views can be touched here.
        // It handles only arg1 == 1; any other message is consumed with no effect. Each run clears
        // and refills the dynamic containers before adding rows, so repeated loads replace rows
        // instead of stacking them.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                MyOrderDetailBean bean = (MyOrderDetailBean) msg.obj;
                // The increased-fee panel changes only when an exception reason or description is
                // present. Both getters must return non-null here, because equals is called on
                // each.
                if (!bean.getData().getExceptionReason().equals("") || !bean.getData().getExceptionDescription().equals("")) {
                    // checkResult "1" means the fee was paid and service can continue. "0" hides
                    // the action button and leaves tvState1 with its current text. "-1" shows the
                    // refusal text and the close-order button. Any other value leaves the panel as
                    // it is.
                    switch (bean.getData().getCheckResult()) {
                        case "1":
                            tvState2.setVisibility(View.GONE);
                            tvState1.setTextSize(14);
                            llCostState.setVisibility(View.VISIBLE);
                            tvState1.setText("已发起增加费用，用户已付款，可继续服务");
                            mCloseOrder.setVisibility(View.GONE);
                            break;
                        case "0":
                            tvState2.setVisibility(View.GONE);
                            tvState1.setTextSize(14);
                            btnGrab.setVisibility(View.GONE);
                            llCostState.setVisibility(View.VISIBLE);
                            mCloseOrder.setVisibility(View.GONE);
                            break;
                        case "-1":
                            tvState1.setText("用户拒绝给您增加费用");
                            tvState2.setText("拒绝原因：" + bean.getData().getExceptionDescription());
                            llCostState.setVisibility(View.VISIBLE);
                            mCloseOrder.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                // This switch runs after the fee switch, so for states 6, 8, 9 and 10 it hides the
                // close button even if case "-1" showed it. State 7 and unknown states fall to
                // default, which only hides the action button.
                switch (bean.getData().getStates()) {
                    case 3:
                        tvState.setText("已成功接单，等待预约客户");
                        btnGrab.setText("已成功接单，等待预约客户");
                        ivIcon.setImageResource(R.mipmap.takenorder);
                        // This later setText wins, so in state 3 the button ends up with the
                        // appointment label, not the status text.
                        btnGrab.setText("预约客户");
                        break;
                    case 4:
                        tvState.setText("已预约客户，等待上门打卡");
                        ivIcon.setImageResource(R.mipmap.clock);
                        btnGrab.setText("打卡");
                        break;
                    case 5:
                        tvState.setText("已打卡，服务进行中");
                        ivIcon.setImageResource(R.mipmap.completeclock);
                        btnGrab.setText("确认完成");
                        break;
                    case 6:
                        tvState.setText("服务完成，等待平台结单");
                        ivIcon.setImageResource(R.mipmap.completeservice);
                        btnGrab.setText("待结单");
                        btnGrab.setVisibility(View.GONE);
                        mCloseOrder.setVisibility(View.GONE);
                        break;
                    case 8:
                        tvState.setText("已结单，等待平台付款");
                        ivIcon.setImageResource(R.mipmap.checkstatement);
                        btnGrab.setVisibility(View.GONE);
                        mCloseOrder.setVisibility(View.GONE);
                        break;
                    case 9:
                    case 10:
                        tvState.setText("已付款，请到钱包查收");
                        ivIcon.setImageResource(R.mipmap.completepay);
                        btnGrab.setVisibility(View.GONE);
                        mCloseOrder.setVisibility(View.GONE);
                        break;
                    default:
                        btnGrab.setVisibility(View.GONE);
                        break;
                }
                tvCustomName.setText(bean.getData().getCustomerName());
                tvOrderNum.setText(bean.getData().getOrderNum());
                tvGetOrderDate.setText(bean.getData().getStatusTime());
                tvFee.setText(bean.getData().getAmount() + "");
                // A value of 0 hides the note. For example, 30 shows "(含30元客户自费)".
                int customerPay = bean.getData().getCustomerPay();
                if (customerPay == 0) {
                    tvCustomFee.setVisibility(View.GONE);
                } else {
                    tvCustomFee.setText("(" + "含" + customerPay + "元客户自费" + ")");
                }
                tvServiceType.setText(bean.getData().getType());
                tvBusinessName.setText(bean.getData().getCustomerName());
                phone = bean.getData().getCustomerPhone();
                // States 9 and 10 mask the middle four characters. For example, "abcdefghijk"
                // becomes "abc****hijk". substring(7, 11) requires the phone to have at least 11
                // characters. Other states show the number as is.
                if (bean.getData().getStates() == 9 || bean.getData().getStates() == 10) {
                    tvBusinessPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7, 11));
                } else {
                    tvBusinessPhone.setText(phone);
                }
                // The four address parts are joined with no separator.
                tvAddr.setText(bean.getData().getProvince() + bean.getData().getCity() + bean.getData().getDistrict() + bean.getData().getAddress());

                tvDesc.setText(bean.getData().getDesc());
                final List<MyOrderDetailBean.DataBean.GoodsListBean> goodsList = bean.getData().getGoodsList();
                //加载每个订单的商品信息
                final LinearLayout llGoodsMessage = findViewById(R.id.ll_myorder_goods_message);
                // Cleared first so that a reload after onActivityResult does not append a second
                // copy of each goods row.
                llGoodsMessage.removeAllViews();
                Log.d("goodsListSize", goodsList.size() + "");
                // One inflated row per goods item. The section title stays visible only on the
                // first row (i == 0).
                for (int i = 0; i < goodsList.size(); i++) {
                    view = LayoutInflater.from(ProcessOrdersDetail.this).inflate(R.layout.myorder_detail_goods_message, null);
                    LinearLayout descTitle = view.findViewById(R.id.ll_order_info_title_in_desc);
                    if (i > 0) {
                        descTitle.setVisibility(View.GONE);
                    }
                    TextView tvGoodName = view.findViewById(R.id.tv_myorder_goods_name);
                    tvGoodName.setText("名称：" + goodsList.get(i).getGoodsName());
                    TextView tvCheckImg = view.findViewById(R.id.tv_check_detail_img);

                    // Copied into finals so each row's click listener captures its own item's
                    // images and name, not the last item's.
                    final List<String> goodsImg = bean.getData().getGoodsList().get(i).getGoodsImg();
                    final String goodsName = bean.getData().getGoodsList().get(i).getGoodsName();
                    tvCheckImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ProcessOrdersDetail.this, OrderDetailImage.class);
                            // The cast relies on Gson building an ArrayList for the List field,
                            // which is its default, so the list can go into the intent as a
                            // serializable extra.
                            intent.putExtra("GoodsListBean", (ArrayList) goodsImg);
                            intent.putExtra("goodName", goodsName);
                            Log.d("GoodsListSize", goodsImg.size() + "------------" + goodsImg.toString());
                            startActivity(intent);
                        }
                    });
                    LinearLayout llGoodsFees = view.findViewById(R.id.ll_myorder_goods_fee);
                    List<MyOrderDetailBean.DataBean.GoodsListBean.AttrsListBean> attrsList = goodsList.get(i).getAttrsList();
                    Log.d("attrsList", attrsList.size() + "");
                    // Each attribute line shows quantity times unit price. For example, attNum 2
                    // and attPrice 15 give "name：30元".
                    for (int k = 0; k < attrsList.size(); k++) {
                        TextView tv = new TextView(ProcessOrdersDetail.this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        tv.setTextColor(Color.parseColor("#333333"));
                        tv.setTextSize(13);
                        layoutParams.setMargins(0, 5, 0, 0);
                        tv.setText(attrsList.get(k).getAttrName() + "：" + (attrsList.get(k).getAttNum() * attrsList.get(k).getAttPrice()) + "元");
                        Log.d("attrName", attrsList.get(k).getAttrName());
                        llGoodsFees.addView(tv, layoutParams);
                    }
                    tvAmount = view.findViewById(R.id.tv_myorder_amount);
                    tvAmount.setText("数量：" + goodsList.get(i).getGoodsNum());
                    TextView tvBrand = view.findViewById(R.id.tv_myorder_brand);
                    // When the brand is null, the view keeps its layout text.
                    if (goodsList.get(i).getGoodsBrand() != null) {
                        tvBrand.setText("品牌：" + goodsList.get(i).getGoodsBrand());
                    }
                    TextView tvCatName = view.findViewById(R.id.tv_myorder_catname);
                    tvCatName.setText("类目：" + bean.getData().getCatName());
                    TextView tvDescripation = view.findViewById(R.id.tv_myorder_descripation);
                    tvDescripation.setText("备注：" + goodsList.get(i).getDescripation());
                    Log.d("llGoodsMessage", "handleMessage: ------------------jinxing==进行了添加");
                    llGoodsMessage.addView(view);
                }

                // Cleared for the same reason as the goods container, before the fee lines are
                // rebuilt.
                mCostDesc.removeAllViews();

                Iterator costIterator;
                // LinkedHashMap keeps insertion order, so lines appear as base fee, delivery fee,
                // urgent fee. The keys "1" to "3" only select the label. Base and urgent are
                // skipped when 0, and delivery is included only when isPS == 1.
                Map<String, String> costInfoList = new LinkedHashMap<>();
                if (bean.getData().getBaseMoney() != 0) {
                    costInfoList.put("1", bean.getData().getBaseMoney() + "");
                }
                if (bean.getData().getIsPS() == 1) {
                    costInfoList.put("2", bean.getData().getDistribution() + "");
                }
                if (bean.getData().getUrgentMoney() != 0) {
                    costInfoList.put("3", bean.getData().getUrgentMoney() + "");
                }
                costIterator = costInfoList.entrySet().iterator();
                while (costIterator.hasNext()) {
                    TextView tvDesc = new TextView(ProcessOrdersDetail.this);
                    tvDesc.setTextColor(Color.parseColor("#1a1a1a"));
                    tvDesc.setTextSize(13);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(10, 10, 10, 10);
                    tvDesc.setLayoutParams(layoutParams);
                    Map.Entry costEntry = (Map.Entry) costIterator.next();
                    // The raw Map.Entry key is concatenated with "" to get a String the switch can
                    // match.
                    switch (costEntry.getKey() + "") {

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


                // Order-level attributes go below the fixed fees in the same container. A null
                // list adds nothing.
                List<MyOrderDetailBean.DataBean.AttrsListBean> attrsList = bean.getData().getAttrsList();
                if (attrsList != null) {
                    for (int i = 0; i < attrsList.size(); i++) {
                        TextView tvDesc = new TextView(ProcessOrdersDetail.this);
                        tvDesc.setTextColor(Color.parseColor("#1a1a1a"));
                        tvDesc.setTextSize(13);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(10, 10, 10, 10);

                        tvDesc.setLayoutParams(layoutParams);
                        tvDesc.setText(attrsList.get(i).getAttrname() + " :  " + attrsList.get(i).getAttrmoney() + "元");
                        mCostDesc.addView(tvDesc);
                    }
                }


                // These rows are only ever set to VISIBLE here. A row shown by an earlier load
                // stays visible even if a later load returns 0.
                if (bean.getData().getAmount() != 0) {
                    mAllCost.setVisibility(View.VISIBLE);
                    mTvAllCost.setText(bean.getData().getAmount() + "元");

                }
                if (bean.getData().getCustomerPay() != 0) {
                    mCustomerCost.setVisibility(View.VISIBLE);
                    mTvCustomerCost.setText(bean.getData().getCustomerPay() + "元");
                }

                // The platform-paid share is the total minus the customer's part. For example,
                // amount 200 and customerPay 30 show "170元". It is shown only when customerPay is
                // non-zero.
                if (bean.getData().getCustomerPay() != 0) {
                    mOurSelfCost.setVisibility(View.VISIBLE);
                    int number = bean.getData().getAmount() - bean.getData().getCustomerPay();
                    mTvOurSelfCost.setText(number + "元");
                }


                // The logistics section is built only for isPS == 1. Each of the seven optional
                // fields is added under keys "1" to "7" in fixed order. Null strings and a goods
                // count of 0 are left out, so no line appears for them.
                if (bean.getData().getIsPS() == 1) {
                    mOtherLogisticsDesc.removeAllViews();
                    mLogistics.setVisibility(View.VISIBLE);
                    Iterator iterator;
                    Map<String, String> logisticsInfoList = new LinkedHashMap<>();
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


                    iterator = logisticsInfoList.entrySet().iterator();
                    while (iterator.hasNext()) {
                        TextView tvDesc = new TextView(ProcessOrdersDetail.this);
                        tvDesc.setTextColor(Color.parseColor("#1a1a1a"));
                        tvDesc.setTextSize(13);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(10, 10, 10, 10);
                        tvDesc.setLayoutParams(layoutParams);
                        Map.Entry logisticsEntry = (Map.Entry) iterator.next();
                        Log.d("test", "-----------------------" + logisticsEntry.getKey());
                        // Each key picks its label. The value is shown without a unit, unlike the
                        // fee lines.
                        switch (logisticsEntry.getKey() + "") {
                            case "1":
                                tvDesc.setText("物流公司 :  " + logisticsEntry.getValue());
                                mOtherLogisticsDesc.addView(tvDesc);
                                break;
                            case "2":
                                tvDesc.setText("物流单号 :  " + logisticsEntry.getValue());
                                mOtherLogisticsDesc.addView(tvDesc);
                                break;
                            case "3":
                                tvDesc.setText("提货密码 :  " + logisticsEntry.getValue());
                                mOtherLogisticsDesc.addView(tvDesc);
                                break;
                            case "4":
                                tvDesc.setText("提货电话 :  " + logisticsEntry.getValue());
                                mOtherLogisticsDesc.addView(tvDesc);
                                break;
                            case "5":
                                tvDesc.setText("货物数量 :  " + logisticsEntry.getValue());
                                mOtherLogisticsDesc.addView(tvDesc);
                                break;
                            case "6":
                                tvDesc.setText("提货地址 :  " + logisticsEntry.getValue());
                                mOtherLogisticsDesc.addView(tvDesc);
                                break;
                            case "7":
                                tvDesc.setText("备注 :  " + logisticsEntry.getValue());
                                mOtherLogisticsDesc.addView(tvDesc);
                                break;
                        }
                    }

                }
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        SystemClock.sleep(2000);
                    }
                }.start();
                // After a load the dialog opened in initData is dismissed here, once every
                // section has been filled (a failed load dismisses it in initData).
                progressDialogUtil.dismiss();

            }
            return true;
        }
    });
    private boolean isFalse = false;


    /**
     * The order matters. initView must bind the views before initListener uses mCloseOrder and
     * before the handler run triggered by initData touches any view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_orders_detail);
        Intent intent = getIntent();
        orderId = intent.getIntExtra("orderId", -1);
        Log.d("orderId1111", orderId + "");
        orderGetTime = intent.getStringExtra("orderGetTime");
        exceptionReason = intent.getStringExtra("exceptionReason");
        gson = new Gson();
        initView();
        initListener();
        initData();
        btnHangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createHangUpDialog();
            }
        });
        // Needs bean to be loaded. The second "orderId" extra, taken from the bean, replaces the
        // one put from the intent value. Request code 9 makes onActivityResult reload this screen
        // on return.
        llMoreState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProcessOrdersDetail.this, OrderDetailMoreState.class);
                intent.putExtra("states", bean.getData().getStates());
                intent.putExtra("orderId", orderId);
                intent.putExtra("times", bean.getData().getTimes());
                Log.d("orderDetailId", orderId + "");

                intent.putExtra("customerPhone", bean.getData().getCustomerPhone());

                intent.putExtra("checkResult", bean.getData().getCheckResult());
                intent.putExtra("exceptionReason", bean.getData().getExceptionReason());
                intent.putExtra("orderGetTime", orderGetTime);
                intent.putExtra("orderId",bean.getData().getId());
                startActivityForResult(intent, 9);
            }
        });


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Routes the close-order button to this activity's onClick.
     */
    private void initListener() {
        mCloseOrder.setOnClickListener(this);
    }

    /**
     * Handles only the close-order button. Other buttons have their own listeners or layout
     * callbacks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close_order:
                showCloseOrderDialog();
                break;
        }
    }

    /**
     * Casts assume each id in activity_process_orders_detail has the matching widget type. The
     * goods and fee containers found here are refilled on every load.
     */
    private void initView() {
        llMoreState = (LinearLayout) findViewById(R.id.ll_order_detail_more_state);
        ivBack = (ImageView) findViewById(R.id.iv_order_detail_back);
        llCostState = (LinearLayout) findViewById(R.id.ll_increased_cost_state);
        ivIcon = (ImageView) findViewById(R.id.iv_order_icon);
        btnHangUp = (Button) findViewById(R.id.btn_hang_up);
        tvState = (TextView) findViewById(R.id.tv_order_detail_state);
        btnGrab = (Button) findViewById(R.id.order_detail_qiangdan);
        tvCheckImgs = (TextView) findViewById(R.id.tv_check_detail_img);
        tvGetOrderDate = (TextView) findViewById(R.id.tv_myorder_get_order_date);
        tvCustomName = (TextView) findViewById(R.id.tv_myorder_detail_custom_name);
        tvDesc = (TextView) findViewById(R.id.tv_myorder_detail_desc);
        tvOrderNum = (TextView) findViewById(R.id.tv_myorder_detail_num);
        tvFee = (TextView) findViewById(R.id.tv_myorder_detail_fee);
        tvCustomFee = (TextView) findViewById(R.id.tv_myorder_detail_custom_fee);
        tvServiceType = (TextView) findViewById(R.id.tv_myorder_detail_service_type);
        tvBusinessName = (TextView) findViewById(R.id.tv_myorder_detail_business_name);
        tvBusinessPhone = (TextView) findViewById(R.id.tv_myorder_business_phone);
        tvAddr = (TextView) findViewById(R.id.tv_myorder_addr);
        tvDesc1 = (TextView) findViewById(R.id.tv_myorder_detail_desc);
        tvState1 = (TextView) findViewById(R.id.tv_increased_cost_state1);
        tvState2 = (TextView) findViewById(R.id.tv_increased_cost_state2);
        mCloseOrder = (Button) findViewById(R.id.btn_close_order);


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
     * Shows the loading dialog, then posts the request with a 10 second connect timeout. The
     * dialog is dismissed on a negative code or on an error, and on the success path after the
     * handler fills the screen. bean is assigned from the reply before its code is checked, so it
     * can hold a failed reply.
     */
    private void initData() {
        Log.d("initData", "initData: ------------------------initData");
        progressDialogUtil.showDialog(ProcessOrdersDetail.this, "正在加载.....");
        RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/order/myorderinfo.do");
        // The token sent is the id of the user stored in DbUtil.
        params.addBodyParameter("token", DbUtil.getUserBean().getId());
        params.addBodyParameter("orderId", orderId + "");
        Log.d("orderId1111", orderId + "");
        params.setConnectTimeout(10 * 1000);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("myorderResult", result);
                bean = gson.fromJson(result, MyOrderDetailBean.class);
                // Any code of zero or more counts as success and goes to the handler. A negative
                // code shows the server message in a toast.
                if (bean.getCode() >= 0) {
                    Message message = handler.obtainMessage();
                    message.obj = bean;
                    message.arg1 = 1;
                    handler.sendMessage(message);
                } else {
                    progressDialogUtil.dismiss();
                    Toast.makeText(ProcessOrdersDetail.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                Log.d("myorderResult", "onError");
                progressDialogUtil.dismiss();
                Toast.makeText(ProcessOrdersDetail.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            // A cancelled request is only logged.
            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
                Log.d("myorderResult", "onCancelled");
            }

            @Override
            public void onFinished() {
                Log.d("myorderResult", "onFinished");
            }
        });
    }

    //创建挂起弹窗
    private void createHangUpDialog() {
        // The dialog gets the fixed reasons list and is shown at once.
        HangUpDialog hangUpDialog = new HangUpDialog(this, list);
        hangUpDialog.showHangUpDialog();

    }

    //创建打卡弹窗
    private void createDialog() {
        // Shows the clock-in dialog for this order. When the dialog reports finishActivity, this
        // screen closes.
        DaKaDialog daKaDialog = new DaKaDialog(this, orderId);
        daKaDialog.showDaKaDialog();
        daKaDialog.setOnFinishActivity(new DaKaDialog.OnFinishActivity() {
            @Override
            public void finishActivity() {
                finish();
            }
        });
    }

    private void showCloseOrderDialog() {
        // Shows the close-order dialog for this order. This screen closes when the dialog reports
        // it is finished.
        CloseOrderDialog closeOrderDialog = new CloseOrderDialog(this, orderId);
        closeOrderDialog.showDialog();
        closeOrderDialog.setOnFinishCloseActivity(new CloseOrderDialog.OnFinishCloseActivity() {
            @Override
            public void finishCloseActivity() {
                finish();
            }
        });
    }


    //当点击预约客户的时候的event的回调方法
    public void doOnAppointment(View view) {
        // The action depends on the loaded state. In state 3, the appointment screen opens and
        // this one finishes right after, so nothing comes back here for request 1. In state 4, the
        // clock-in dialog opens. In state 5, the completion-photo screen opens with request 2. In
        // any other state, the button is hidden.
        switch (bean.getData().getStates()) {
            case 3:
                Intent intent = new Intent(ProcessOrdersDetail.this, AppointmentCustom.class);
                intent.putExtra("orderId", bean.getData().getId());
                intent.putExtra("orderGetTime", orderGetTime);
                intent.putExtra("customerPhone", bean.getData().getCustomerPhone());
                startActivityForResult(intent, 1);
                finish();
                break;
            case 4:
                createDialog();
                break;
            case 5:
                Intent intent1 = new Intent(ProcessOrdersDetail.this, SubmitCompletePicture.class);
                intent1.putExtra("orderId", orderId);
                intent1.putExtra("customerPhone", bean.getData().getCustomerPhone());
                startActivityForResult(intent1, 2);
                break;
            default:
                btnGrab.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Request 9 reloads unconditionally. Request 2 hides the action button and reloads only when
     * result code 1 comes back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", "onActivityResult:---------进来了--------------pro ");
        // Returning from the more-state screen (request 9) reloads, whatever the result code.
        if (requestCode == 9) {
            initData();
            Log.d("onActivityResult", "onActivityResult:-----------------------pro ");
        }
        // Result code 1 from the completion-photo screen hides the button before the reload
        // repaints the state.
        if (requestCode == 2) {
            if (resultCode == 1) {
                btnGrab.setVisibility(View.GONE);
                initData();
            }

        }
        if (requestCode == 2) {
            if (resultCode == 1) {
                btnGrab.setVisibility(View.GONE);
                initData();
            }

        }


    }

    //打电话的点击事件回调方法
    public void doOnCallMyOrderCustomPhone(View view) {
        // Without CALL_PHONE granted, the call waits for onRequestPermissionsResult. With it,
        // ACTION_CALL dials phone directly.
        boolean result = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        if (!result) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQ_CODE);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }


    /**
     * Only the first grant result is checked. If it is granted, a toast is shown and the same call
     * intent is started. A denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        Log.d("result", "----------------------------监听到了");
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        }


    }
}
