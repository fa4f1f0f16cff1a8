/*
 * Draws a vertical wheel of strings and lets the user drag or fling it to choose one. mPosition,
 * measured in rows, is the single source of truth: touch moves set it directly, a release animates
 * it to a whole row, and onDraw lays out every nearby item from it. setPosition reports selecting
 * each time the rounded row changes, and scrollTo reports endSelect once its animation finishes
 * without being cancelled.
 */
package com.alvilix.others;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

/**
 * 滚轮选择器：上下拖动或快速滑动选择一项，松手后停在最近的一项上
 */
public class WheelView extends View {

    /** 可见的行数（中间一行为选中项） */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * Replaced by setData; getSelectedText and the touch code index it directly, so they need at
     * least one item.
     */
    private ArrayList<String> mData = new ArrayList<String>();
    /** 当前停留的位置（单位为行），整数时正好停在某一项上 */
    private float mPosition;
    /** 当前选中项 */
    private int mSelected;
    /** 拖动过程中最后一次回调 selecting 的项 */
    private int mLastSelecting = -1;

    private float mItemHeight;
    private float mMaxTextSize;
    private float mMinTextSize;

    private Paint mTextPaint;
    private Paint mLinePaint;

    /**
     * Finger Y and wheel position recorded at ACTION_DOWN, from which every later move is
     * measured.
     */
    private float mDownY;
    private float mDownPosition;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mAnimator;

    private OnSelectListener mOnSelectListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = dp(40);
        mMaxTextSize = sp(18);
        mMinTextSize = sp(13);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.parseColor("#DDDDDD"));
        mLinePaint.setStrokeWidth(dp(1));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /**
     * 设置数据，默认选中第一项
     */
    public void setData(ArrayList<String> data) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mData = data;
        // Resetting mLastSelecting to -1 makes the next movement report selecting, even for row 0.
        mSelected = 0;
        mPosition = 0;
        mLastSelecting = -1;
        invalidate();
    }

    /**
     * 当前选中项的文字
     */
    public String getSelectedText() {
        return mData.get(mSelected);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) dp(120), widthMeasureSpec);
        // The default size is 120dp wide and five 40dp rows (200dp) tall, unless the parent's
        // measure spec dictates otherwise.
        int height = resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;

        // 选中行上下的分隔线
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);

        // half is 3, one more than the two rows visible on each side, so rows partly scrolled in
        // at the edges are drawn too.
        int half = VISIBLE_ITEMS / 2 + 1;
        // With an mPosition of 4.5, this draws items 1 through 8, clipped to the data's bounds.
        int first = Math.max(0, (int) Math.floor(mPosition) - half);
        int last = Math.min(mData.size() - 1, (int) Math.ceil(mPosition) + half);
        for (int i = first; i <= last; i++) {
            float distance = i - mPosition;
            // Distance is capped at two rows and scaled to 0..1; one row away gives an abs of 0.5,
            // which means 15.5sp text, gray 0x6E and alpha 195.
            float abs = Math.min(Math.abs(distance), 2f) / 2f;
            // 离中间越远字越小、颜色越淡
            mTextPaint.setTextSize(mMaxTextSize - (mMaxTextSize - mMinTextSize) * abs);
            int gray = (int) (0x33 + (0xAA - 0x33) * abs);
            mTextPaint.setColor(Color.rgb(gray, gray, gray));
            mTextPaint.setAlpha((int) (255 - 120 * abs));
            float itemCenterY = centerY + distance * mItemHeight;
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Shifting by half of ascent plus descent centers the glyphs vertically on the row's
            // center.
            float baseline = itemCenterY - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mData.get(i), centerX, baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mDownY = event.getY();
                mDownPosition = mPosition;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down moves to earlier items: with rows of 120px, a finger 240px lower
                // gives mDownPosition minus 2.
                float position = mDownPosition - (event.getY() - mDownY) / mItemHeight;
                setPosition(clamp(position));
                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getYVelocity();
                // 快速滑动时按速度多滚动几行
                float target = mPosition - velocity / mItemHeight * 0.2f;
                // The target is clamped to the data range and rounded, so the wheel settles on a
                // whole row.
                scrollTo(Math.round(clamp(target)));
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture skips the fling and just settles on the nearest row.
                scrollTo(Math.round(mPosition));
                releaseVelocityTracker();
                break;
            default:
                break;
        }
        // Consuming every event keeps MOVE and UP events coming to this view after DOWN.
        return true;
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private float clamp(float position) {
        // Keeps the position between 0 and the last index; for example, 7.4 with five items
        // becomes 4.
        return Math.max(0, Math.min(mData.size() - 1, position));
    }

    /**
     * 移动到某个位置，经过新的一项时回调 selecting
     */
    private void setPosition(float position) {
        mPosition = position;
        // Rounding means the selection switches halfway between rows; for example, 2.5 reports row
        // 3.
        int current = Math.round(position);
        // selecting fires once for each new row, not on every move.
        if (current != mLastSelecting) {
            mLastSelecting = current;
            mSelected = current;
            if (mOnSelectListener != null) {
                mOnSelectListener.selecting(current, mData.get(current));
            }
        }
        invalidate();
    }

    /**
     * 滚动到某一项并停下，停下后回调 endSelect
     */
    private void scrollTo(final int index) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        float distance = Math.abs(index - mPosition);
        mAnimator = ValueAnimator.ofFloat(mPosition, index);
        // The duration grows by 60ms per row from a base of 150ms and is capped at 600ms, so 5
        // rows takes 450ms, and 8 rows would take 630ms and is cut to 600ms.
        mAnimator.setDuration((long) Math.min(600, 150 + distance * 60));
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPosition((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Each animator's listener has its own flag because cancel is followed by
            // onAnimationEnd; without the flag, a scroll interrupted by a new touch would still
            // snap to the old index and report endSelect.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                mPosition = index;
                mSelected = index;
                invalidate();
                if (mOnSelectListener != null) {
                    mOnSelectListener.endSelect(index, mData.get(index));
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops the animator from updating a view that is no longer on
        // screen.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    /**
     * 选择监听
     */
    public interface OnSelectListener {
        /** 滚动停止后选中的项 */
        void endSelect(int id, String text);

        /** 滚动过程中经过的项 */
        void selecting(int id, String text);
    }
}
