/*
 * Draws a filled diagonal band across the view and centres rotated text on it. The band starts at
 * the top-left corner, runs 20dp along the top edge, goes down to 20dp above the bottom-right
 * corner and returns along the main diagonal; in a square view its two long sides are parallel.
 * setText only stores the text and invalidates, and onDraw repaints the band and the text. Colours
 * and text size are fixed in the constructor.
 */
package com.solneza.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * desc   : 右上角的斜角标签（按正方形绘制）
 */
public class SlantedTextView extends View {

    /** 斜条背景 */
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 文本 */
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The path is reused on every draw and reset first, so onDraw does not allocate a new one.
     */
    private final Path mPath = new Path();

    /** 斜条宽度（沿上边量） */
    private final float mSlantedLength;

    private CharSequence mText = "";

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlantedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSlantedLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        mBackgroundPaint.setColor(0xFFFF4081);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setText(CharSequence text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float l = mSlantedLength;

        // 从上边到右边的斜条
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(l, 0);
        mPath.lineTo(w, h - l);
        mPath.lineTo(w, h);
        mPath.close();
        canvas.drawPath(mPath, mBackgroundPaint);

        // 斜条中心，旋转 45° 后居中绘制文本
        float cx = w / 2 + l / 4;
        float cy = h / 2 - l / 4;
        canvas.save();
        canvas.rotate(45, cx, cy);
        // ascent is negative, so subtracting half of descent plus ascent puts the middle of the
        // glyphs at cy rather than their baseline.
        float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mText, 0, mText.length(), cx, baseline, mTextPaint);
        canvas.restore();
    }
}
