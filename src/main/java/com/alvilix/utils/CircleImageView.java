/*
 * An ImageView that draws its picture normally and then erases every pixel outside the largest
 * circle that fits inside its padding. onSizeChanged rebuilds the circular path whenever the view
 * is resized, and onDraw uses that path with a CLEAR paint.
 */
package com.alvilix.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按原样绘制后，把内切圆以外的部分擦除
 */
public class CircleImageView extends ImageView {

    private Paint mClearPaint;
    private Path mOutsidePath;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR mode turns every pixel it touches fully transparent, whatever color the paint has.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mOutsidePath = new Path();
        // Inverse winding fills everything outside the circle, not the circle itself, so drawing
        // this path erases only the corners.
        mOutsidePath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentW = w - getPaddingLeft() - getPaddingRight();
        int contentH = h - getPaddingTop() - getPaddingBottom();
        // The radius is half the shorter content side: a 100x80 view with no padding gets radius
        // 40, centered at (50, 40).
        float radius = Math.min(contentW, contentH) / 2f;
        mOutsidePath.reset();
        mOutsidePath.addCircle(getPaddingLeft() + contentW / 2f, getPaddingTop() + contentH / 2f,
                radius, Path.Direction.CW);
        mOutsidePath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing into an offscreen layer means CLEAR erases only this view's own pixels, leaving
        // whatever lies behind the view intact when the layer is restored.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        canvas.drawPath(mOutsidePath, mClearPaint);
        canvas.restoreToCount(count);
    }
}
