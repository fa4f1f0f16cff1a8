/*
 * Disables a button and counts down on it in whole seconds. It then re-enables the button,
 * restores its label and notifies an optional listener.
 */
package com.alvilix.utils;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

/**
 * 倒计时
 */

public class CountDownHelper{

    private CountDownTimer countDownTimer;
    private TextView button;
    private OnFinishListener listener;

    public CountDownHelper(final Button button, final String defaultString,
                           int countDownTime, int interval){

        this.button = button;

        // Seconds become milliseconds, and the tick interval is cut by 10 ms: 60 and 1 give a
        // 60000 ms run with a tick every 990 ms.
        countDownTimer = new CountDownTimer(countDownTime*1000, interval*1000-10){

            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before integer division makes 59990 ms show as 60 rather than 59.
                String showInfo = "(" + (millisUntilFinished+15)/1000
                        + "秒)" + defaultString;
                button.setText(showInfo);
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(defaultString);
                // The field is read when the timer ends, so a listener set after construction is
                // still called.
                if( listener != null )
                    listener.finish();
            }
        };
    }

    public CountDownHelper start(){
        button.setEnabled(false);
        countDownTimer.start();
        return null;
    }


    public void setOnFinishListener(OnFinishListener listener){
        this.listener = listener;
    }

    public interface OnFinishListener{
        void finish();
    }
}
