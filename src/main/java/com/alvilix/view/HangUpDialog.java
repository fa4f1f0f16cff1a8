/*
 * Shows a list of hang-up reasons in an AlertDialog, using HangUpReasonListAdapter over the
 * caller's list. Both buttons simply cancel the dialog, and no selection is read or sent from
 * here.
 */
package com.alvilix.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.alvilix.R;
import com.alvilix.myorders.HangUpReasonListAdapter;

import java.util.List;

public class HangUpDialog extends Dialog {

    private final Context mContext;
    /**
     * Held as given, without a copy. It is read only when showHangUpDialog builds the adapter.
     */
    private final List<String> list;

    public HangUpDialog(Context context, List<String> list) {
        super(context);

        this.mContext = context;
        this.list = list;
    }

    public void showHangUpDialog() {

        // A new AlertDialog is built on each call, so calling this twice stacks two dialogs.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(R.layout.activity_hang_up_reason).create();
        dialog.show();
        Window window = dialog.getWindow();
        ListView lvReason = (ListView) window.findViewById(R.id.lv_dialog_hang_up_reason);
        HangUpReasonListAdapter adapter = new HangUpReasonListAdapter(mContext, list);
        lvReason.setAdapter(adapter);


        Button btnConfirm = (Button) window.findViewById(R.id.btn_hang_up_confirm);
        Button btnCancel = (Button) window.findViewById(R.id.btn_hang_up_cancel);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

}
