/*
 * Reads a price and a remark typed into two fields. When the trimmed price is non-empty, it opens
 * a dialog with cancel and confirm buttons. Otherwise it shows a toast asking for the amount and
 * requests the soft keyboard for the price field. The fields are looked up once in onCreate, so
 * onComfirmOffer depends on onCreate having set the layout first.
 */
package com.alvilix.orders;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alvilix.R;

/**
 * 一个订单的投标报价实现
 */

public class InputOfferForOrder extends Activity {
    /**
     * Both fields are bound in onCreate and stay null before then.
     */
    private EditText etOrderPrice,etOrderRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_offer_for_order);

        etOrderPrice = (EditText) findViewById(R.id.et_order_price);
        etOrderRemark = (EditText) findViewById(R.id.et_order_remark);
    }

    public void onComfirmOffer(View view){
        String price = etOrderPrice.getText().toString().trim();
        String remark = etOrderRemark.getText().toString().trim();
        Log.d("price",price);
           // Input is trimmed first, so a price of only spaces counts as empty and takes the toast
           // branch.
           if(!price.equals("")){
               //构建一个对话框
               final AlertDialog dialog = new AlertDialog.Builder(this).setView(R.layout.dialog_input_offer).create();
               // show() comes before the button lookups because the dialog's content view is set
               // up when the dialog is first shown.
               dialog.show();
               Window window  = dialog.getWindow();
               Button btnCancel = (Button) window.findViewById(R.id.btn_order_dialog_cancel);
               Button btnConfirm = (Button) window.findViewById(R.id.btn_order_dialog_confirm);
               //取消按钮点击事件
               btnCancel.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // cancel() closes the dialog and leaves both fields as they were, so the
                       // user can edit the price and confirm again.
                       dialog.cancel();
                   }
               });
               //确认按钮点击事件
               btnConfirm.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                   }
               });
           }else{
               Toast toast =Toast.makeText(this,"请填写报价金额",Toast.LENGTH_SHORT);
               toast.setGravity(Gravity.TOP, 0, 0);	//Toast显示在上方
               toast.show();
               //弹出软件盘
               InputMethodManager inputManager =
                       (InputMethodManager)etOrderPrice.getContext().
                               getSystemService(Context.INPUT_METHOD_SERVICE);
               // Flag 0 requests the keyboard with no extra show options, aimed at the price field
               // the toast refers to.
               inputManager.showSoftInput(etOrderPrice, 0);
           }

    }

}
