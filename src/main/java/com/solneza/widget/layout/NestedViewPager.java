/*
 * A ViewPager subclass that adds no behaviour of its own: both constructors only pass their
 * arguments to ViewPager, so it lays out and scrolls exactly like its parent.
 */
package com.solneza.widget.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * desc   : 放在嵌套滚动布局中使用的 ViewPager
 */
public class NestedViewPager extends ViewPager {

    public NestedViewPager(@NonNull Context context) {
        super(context);
    }

    public NestedViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
