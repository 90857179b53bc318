/*
 * An edit text that shows a clear icon at its end edge only while it has focus and non-empty text,
 * and empties the field when that icon is tapped. updateClearIcon is the one place that decides
 * whether the icon shows. It runs after setup and on every focus or text change. While the icon is
 * showing, onTouchEvent treats any touch in the end padding area as a press on the icon.
 */
package com.solneza.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.solneza.widget.R;

/**
 * desc   : 带清除按钮的输入框（获得焦点且有内容时显示）
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        super(context);
        initView(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Bounds must be set explicitly, because setCompoundDrawablesRelative, unlike the
        // WithIntrinsicBounds variant, draws with whatever bounds the drawable already has.
        mClearDrawable = ContextCompat.getDrawable(context, R.drawable.widget_ic_input_clear);
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        updateClearIcon();
    }

    /**
     * 根据焦点和内容显示或隐藏清除按钮
     */
    private void updateClearIcon() {
        // 构造时父类会先回调 onTextChanged
        if (mClearDrawable == null) {
            return;
        }
        boolean visible = isFocused() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Returns early when the icon already matches the wanted state, for example focused with
        // text and icon already shown, so typing does not reset the drawables on every keystroke.
        if ((drawables[2] == mClearDrawable) == visible) {
            return;
        }
        // Only the end slot changes; the start, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mClearDrawable != null && getCompoundDrawablesRelative()[2] == mClearDrawable) {
            // 清除按钮所在的区域
            if (event.getX() >= getWidth() - getTotalPaddingEnd()) {
                // Down and move events in the icon area are consumed too, so the base text
                // handling never sees them. The text is cleared only when the finger is released.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // setText triggers onTextChanged, which hides the icon again because the text
                    // is now empty.
                    setText("");
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
