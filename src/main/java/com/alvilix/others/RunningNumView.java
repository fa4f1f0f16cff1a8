/*
 * Shows one decimal digit of a number and, when startAnimation is called, rolls it upward from 0
 * to that digit. setTextAndDigit picks the digit and sets it as plain text. startAnimation then
 * drives mValue with a ValueAnimator, and while mRunning is set, onDraw replaces the normal text
 * drawing with two clipped digits at different heights.
 */
package com.alvilix.others;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

/**
 * 滚动数字：显示一个数字中的某一位，动画时从 0 向上滚动到这一位的数字
 */
public class RunningNumView extends TextView {

    private int mDuration = 1000;
    /** 要显示的数字（0-9） */
    private int mDigit;
    /** 动画中当前滚动到的位置，整数部分为当前数字，小数部分为滚动的进度 */
    private float mValue;
    private boolean mRunning;
    private ValueAnimator mAnimator;

    public RunningNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置动画时长（毫秒）
     */
    public RunningNumView setDuration(int duration) {
        mDuration = duration;
        return this;
    }

    /**
     * 设置要显示的数字位
     *
     * @param number 完整的数字，如 "1234"
     * @param digit  第几位，从个位开始数：1 为个位，2 为十位……数字位数不够时显示 0
     */
    public void setTextAndDigit(String number, int digit) {
        // For "1234", digit 2 gives index 2 and the digit 3, while digit 5 gives index -1 and so
        // 0.
        int index = number.length() - digit;
        mDigit = index >= 0 ? number.charAt(index) - '0' : 0;
        setText(String.valueOf(mDigit));
    }

    /**
     * 从 0 滚动到设置的数字
     */
    public void startAnimation() {
        // Any running animation is cancelled first, so two animators never write mValue at the
        // same time.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0, mDigit);
        mAnimator.setDuration(mDuration);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mValue = (Float) animation.getAnimatedValue();
                // Clearing mRunning on the final frame lets the next draw fall back to the plain
                // text, which already shows mDigit.
                if (animation.getAnimatedFraction() >= 1f) {
                    mRunning = false;
                }
                invalidate();
            }
        });
        // mValue and mRunning are reset before start so that the first frame draws from 0.
        mValue = 0;
        mRunning = true;
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mRunning = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // Before layout, or when no animation is running, the view draws like an ordinary
        // TextView.
        if (!mRunning || layout == null) {
            super.onDraw(canvas);
            return;
        }
        // For an mValue of 2.3, current is 2 and fraction is 0.3, so the 2 has risen 0.3 of a line
        // and the 3 sits 0.7 of a line below the baseline.
        int current = (int) Math.floor(mValue);
        float fraction = mValue - current;
        String currentText = String.valueOf(current % 10);
        String nextText = String.valueOf((current + 1) % 10);

        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        float baseline = getBaseline();
        float rowHeight = getLineHeight();
        float left = getCompoundPaddingLeft();
        // Each digit is centered on its own within the first line's width, because different
        // digits can have different widths.
        float currentX = left + layout.getLineLeft(0)
                + (layout.getLineWidth(0) - paint.measureText(currentText)) / 2;
        float nextX = left + layout.getLineLeft(0)
                + (layout.getLineWidth(0) - paint.measureText(nextText)) / 2;

        canvas.save();
        // 只在文字所在的这一行内滚动
        float lineTop = baseline - (layout.getLineBaseline(0) - layout.getLineTop(0));
        float lineBottom = lineTop + (layout.getLineBottom(0) - layout.getLineTop(0));
        canvas.clipRect(0, lineTop, getWidth(), lineBottom);
        // 当前数字向上移出，下一个数字从下方移入
        canvas.drawText(currentText, currentX, baseline - fraction * rowHeight, paint);
        canvas.drawText(nextText, nextX, baseline + (1 - fraction) * rowHeight, paint);
        canvas.restore();
    }
}
