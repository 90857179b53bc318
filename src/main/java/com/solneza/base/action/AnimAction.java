package com.solneza.base.action;

import com.solneza.base.R;

/**
 * desc   : 动画样式
 */
public interface AnimAction {

    /** IOS 动画 */
    int ANIM_IOS = R.style.IOSAnimStyle;

    /** 顶部弹出动画 */
    int ANIM_TOP = R.style.TopAnimStyle;

    /** 底部弹出动画 */
    int ANIM_BOTTOM = R.style.BottomAnimStyle;
}
