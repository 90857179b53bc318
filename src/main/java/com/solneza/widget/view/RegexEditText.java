/*
 * An AppCompatEditText subclass whose three constructors only forward to the parent, so it behaves
 * exactly like the base edit text.
 */
package com.solneza.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * desc   : 输入框（手机号等）
 */
public class RegexEditText extends AppCompatEditText {

    public RegexEditText(Context context) {
        super(context);
    }

    public RegexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegexEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
