/*
 * Builds a horizontal row of two text views in code. The left view is a label sized to its
 * content; the right view is a value that takes the remaining width, cuts long text with an
 * ellipsis at the end and can show an icon after its text. The constructor creates both views,
 * then reads the optional left text, right text and right icon from XML attributes and applies
 * each one only when it is present. The setters and getters read and write the two views directly.
 */
package com.solneza.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solneza.widget.R;

/**
 * desc   : 设置条：左边文本，右边文本（可带右边图标）
 */
public class SettingBar extends LinearLayout {

    private final TextView mLeftView;
    private final TextView mRightView;

    public SettingBar(Context context) {
        this(context, null);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // 15dp converted to pixels for the screen density, for example 30 px at density 2.0. The
        // left view uses it on all four sides.
        int padding = dp2px(15);

        mLeftView = new TextView(context);
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLeftView.setTextColor(0xFF333333);
        mLeftView.setSingleLine(true);
        mLeftView.setPadding(padding, padding, padding, padding);
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mRightView = new TextView(context);
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightView.setTextColor(0xFF999999);
        mRightView.setSingleLine(true);
        mRightView.setEllipsize(TextUtils.TruncateAt.END);
        mRightView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mRightView.setCompoundDrawablePadding(dp2px(5));
        // The right view has no start padding, so the gap between the two texts comes only from
        // the left view's end padding.
        mRightView.setPadding(0, padding, padding, padding);
        // Width 0 with weight 1 makes the right view fill whatever space the left view leaves.
        // Long values are then ellipsized instead of widening the row.
        addView(mRightView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        // Attributes are read only after both views exist, because setLeftText and setRightText
        // write into them.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingBar);
        if (array.hasValue(R.styleable.SettingBar_bar_leftText)) {
            setLeftText(array.getString(R.styleable.SettingBar_bar_leftText));
        }
        if (array.hasValue(R.styleable.SettingBar_bar_rightText)) {
            setRightText(array.getString(R.styleable.SettingBar_bar_rightText));
        }
        if (array.hasValue(R.styleable.SettingBar_bar_rightIcon)) {
            Drawable icon = array.getDrawable(R.styleable.SettingBar_bar_rightIcon);
            // Using the relative end slot puts the icon after the text, so in right-to-left
            // layouts it follows the text direction.
            mRightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null);
        }
        // recycle hands the array back to the framework, so the array must not be read after this
        // call.
        array.recycle();
    }

    /**
     * 设置左边的文本
     */
    public void setLeftText(CharSequence text) {
        mLeftView.setText(text);
    }

    public CharSequence getLeftText() {
        return mLeftView.getText();
    }

    /**
     * 设置右边的文本
     */
    public void setRightText(CharSequence text) {
        mRightView.setText(text);
    }

    public CharSequence getRightText() {
        return mRightView.getText();
    }

    /**
     * The cast truncates rather than rounds: for example, 5dp at density 1.5 is 7.5, which becomes
     * 7.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
