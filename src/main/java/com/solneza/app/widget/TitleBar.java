/*
 * Title bar frame that inflates a fixed layout with left icon, title and right text, and fills it
 * from XML attributes. The constructor sets the title and right text from attributes. It replaces
 * the left icon only when the attribute is present, so otherwise the inflated layout's own icon
 * stays. It also gives the bar a 48dp minimum height when none is set. Later setters change text
 * or icon and hide views that end up empty. findTitleBar walks a view tree depth first to find the
 * first bar.
 */
package com.solneza.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.solneza.app.R;

/**
 * desc   : 标题栏（左边图标、中间标题、右边文本）
 * 属性：barTitle 标题，barRightTitle 右边文本（为空则隐藏），barLeftIcon 左边图标（默认返回箭头）
 */
public final class TitleBar extends FrameLayout {

    /** 左边图标 */
    private final ImageView mLeftView;
    /** 中间标题 */
    private final TextView mTitleView;
    /** 右边文本 */
    private final TextView mRightView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the layout to this frame, so the three child lookups below search the inflated
        // views.
        inflate(context, R.layout.widget_title_bar, this);
        mLeftView = findViewById(R.id.title_bar_left);
        mTitleView = findViewById(R.id.title_bar_title);
        mRightView = findViewById(R.id.title_bar_right);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // An absent attribute yields null, which leaves the title empty.
        setTitle(array.getText(R.styleable.TitleBar_barTitle));
        // An absent or empty right text hides the right view.
        setRightTitle(array.getText(R.styleable.TitleBar_barRightTitle));
        if (array.hasValue(R.styleable.TitleBar_barLeftIcon)) {
            setLeftIcon(array.getDrawable(R.styleable.TitleBar_barLeftIcon));
        }
        // Recycled after the last read, since the attribute array must not be used afterwards.
        array.recycle();

        // 默认高度 48dp
        if (getMinimumHeight() == 0) {
            // Converts 48dp to pixels for the current screen; for example, at density 3.0 it
            // becomes 144 px. A minimum height already set from XML is kept.
            setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    getResources().getDisplayMetrics()));
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /**
     * 设置左边图标，0 则隐藏
     */
    public void setLeftIcon(@DrawableRes int id) {
        // Resource id 0 means no icon, which becomes null and hides the left view.
        setLeftIcon(id == 0 ? null : ContextCompat.getDrawable(getContext(), id));
    }

    private void setLeftIcon(Drawable drawable) {
        mLeftView.setImageDrawable(drawable);
        // The left view is hidden whenever there is no drawable, so an empty image never takes
        // space.
        mLeftView.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    /**
     * 右边文本，没有文本则隐藏
     */
    private void setRightTitle(CharSequence text) {
        mRightView.setText(text);
        // A null or empty text hides the right view, and any non-empty text shows it.
        mRightView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        mLeftView.setOnClickListener(listener);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        mRightView.setOnClickListener(listener);
    }

    /**
     * 在布局中查找第一个标题栏，没有则返回 null
     */
    public static TitleBar findTitleBar(View view) {
        // The view itself is checked before its children, so calling this on a bar returns that
        // bar.
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Recursion is depth first in child order; for example, a bar nested inside the
                // first child is found before a bar that is a direct second child.
                TitleBar titleBar = findTitleBar(group.getChildAt(i));
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        // Reached for a non-group view that is not a bar, or for a group with no bar anywhere
        // below it.
        return null;
    }
}
