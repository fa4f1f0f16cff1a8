/*
 * Builds a full-screen loading dialog whose image spins without end and whose text shows the given
 * message. The last dialog and its image are kept in static fields so that cancelDialog can
 * dismiss it later from anywhere.
 */
package com.alvilix.others;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilix.R;

public class CusDialog {
        /**
         * Shared by all callers, and each createLoadingDialog call overwrites it, so cancelDialog
         * only dismisses the most recently created dialog.
         */
        private static Dialog dialog;
        private static ImageView imageView;

        /**
         * 得到自定义的progressDialog
         *
         * @param context
         * @param msg
         * @param isCancelable
         * @return
         */
        public static Dialog createLoadingDialog(Context context, String msg, boolean isCancelable) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            imageView = (ImageView) layout.findViewById(R.id.dialog_loading_img);
            TextView textView = (TextView) layout.findViewById(R.id.dialog_loading_tv);
            // Must follow the lookup above, because doRotateAnimation starts the spin on the
            // static imageView.
            doRotateAnimation();
            textView.setText(msg);
            dialog = new Dialog(context, R.style.dialog_loading);
            dialog.setCancelable(isCancelable);
            dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            return dialog;
        }

        public static void cancelDialog(){
            dialog.dismiss();
        }

        private static void doRotateAnimation() {
            //旋转图片的动画
            RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // A pivot of 0.5, 0.5 of the image's own size turns it about its centre, one full turn
            // per 1000 ms, repeated without end.
            animation.setDuration(1000);
            animation.setRepeatCount(Animation.INFINITE);//执行的次数
            animation.setFillAfter(true);
            imageView.startAnimation(animation);
        }
}
