/*
 * Builds a six-digit PIN pad entirely in code, with a row of six display boxes above a
 * four-by-three keypad. Key taps append digits to strPassword or trim it, and showPassword mirrors
 * its length as dots in the boxes. The registered OnPasswordInputFinish is called when the sixth
 * digit arrives, and the digits themselves are read back with getStrPassword.
 */
package com.alvilix.others;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 六位数字密码输入框：上方六个密码格，下方自带数字键盘
 * 输满六位时回调 OnPasswordInputFinish.inputFinish()
 */
public class PasswordView extends LinearLayout {

    private static final int PASSWORD_LENGTH = 6;
    private static final String KEY_DELETE = "删除";

    private TextView[] tvPass = new TextView[PASSWORD_LENGTH];
    /**
     * Holds the entered digits, never more than PASSWORD_LENGTH, and only the key handlers change
     * it.
     */
    private StringBuilder strPassword = new StringBuilder();
    private OnPasswordInputFinish onPasswordInputFinish;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        initPasswordBoxes();
        initKeyboard();
    }

    private int dp(float value) {
        // Converts dp to pixels for this display and truncates toward zero, so small values can
        // become 0; for example, 0.5dp at density 1.0 gives 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * 六个密码格
     */
    private void initPasswordBoxes() {
        LinearLayout boxes = new LinearLayout(getContext());
        boxes.setOrientation(HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke(dp(1), Color.parseColor("#CCCCCC"));
        boxes.setBackground(border);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // A width of 0 with a weight of 1 splits the row into six equal boxes, each 48dp tall.
            LayoutParams lp = new LayoutParams(0, dp(48), 1);
            boxes.addView(tv, lp);
            tvPass[i] = tv;
            // A divider goes only between boxes, so six boxes get five lines.
            if (i < PASSWORD_LENGTH - 1) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.parseColor("#CCCCCC"));
                boxes.addView(divider, new LayoutParams(dp(1), LayoutParams.MATCH_PARENT));
            }
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(dp(20), dp(16), dp(20), dp(16));
        addView(boxes, lp);
    }

    /**
     * 数字键盘：1-9，空，0，删除
     */
    private void initKeyboard() {
        // Twelve keys fill four rows of three, and the blank label at index 9 is the empty slot to
        // the left of 0.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", KEY_DELETE};
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            // Indices 0, 3, 6 and 9 start a new row, and the next two keys in each group are added
            // to that row.
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final String key = keys[i];
            TextView tvKey = new TextView(getContext());
            tvKey.setGravity(Gravity.CENTER);
            tvKey.setText(key);
            tvKey.setTextColor(Color.parseColor("#333333"));
            tvKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, KEY_DELETE.equals(key) ? 16 : 22);
            tvKey.setBackgroundColor("".equals(key) || KEY_DELETE.equals(key)
                    ? Color.parseColor("#E0E0E0") : Color.WHITE);
            LayoutParams lp = new LayoutParams(0, dp(52), 1);
            // The half-dp margins let the gray view background show between the keys as grid
            // lines.
            lp.setMargins(dp(0.5f), dp(0.5f), dp(0.5f), dp(0.5f));
            row.addView(tvKey, lp);
            // The blank key gets no listener, so tapping it does nothing.
            if (!"".equals(key)) {
                tvKey.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (KEY_DELETE.equals(key)) {
                            deleteNumber();
                        } else {
                            inputNumber(key);
                        }
                    }
                });
            }
        }
    }

    private void inputNumber(String number) {
        // Taps after the sixth digit are ignored, so the finish callback cannot fire twice unless
        // a digit is deleted in between.
        if (strPassword.length() >= PASSWORD_LENGTH) {
            return;
        }
        strPassword.append(number);
        showPassword();
        // The callback fires only on the step that reaches exactly six digits, so deleting one
        // digit and typing another fires it again.
        if (strPassword.length() == PASSWORD_LENGTH && onPasswordInputFinish != null) {
            onPasswordInputFinish.inputFinish();
        }
    }

    private void deleteNumber() {
        if (strPassword.length() > 0) {
            strPassword.deleteCharAt(strPassword.length() - 1);
            showPassword();
        }
    }

    private void showPassword() {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // Boxes up to the entered count show a dot and the rest are cleared; for example,
            // three digits fill boxes 0 to 2.
            tvPass[i].setText(i < strPassword.length() ? "●" : "");
        }
    }

    /**
     * 设置输入完成的监听
     */
    public void setOnFinishInput(OnPasswordInputFinish pass) {
        this.onPasswordInputFinish = pass;
    }

    /**
     * 获取输入的密码
     */
    public String getStrPassword() {
        // The result may be shorter than six characters if this is called before input finishes.
        return strPassword.toString();
    }

    /**
     * 输入完成的回调
     */
    public interface OnPasswordInputFinish {
        void inputFinish();
    }
}
