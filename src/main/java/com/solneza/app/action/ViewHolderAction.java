/*
 * Gives implementers id-based helpers for text, Glide images, visibility and selection on views
 * under getContentView(). Every helper goes through getView, which caches lookups in the
 * implementer's SparseArray. The helpers cast to the needed view type, so a wrong type throws
 * ClassCastException and a missing id throws NullPointerException.
 */
package com.solneza.app.action;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * desc   : 按 id 操作控件的意图（控件缓存在 SparseArray 中）
 */
public interface ViewHolderAction {

    /**
     * 控件缓存
     */
    SparseArray<View> getSparseArray();

    /**
     * 查找控件的根布局
     */
    View getContentView();

    /**
     * Checks the cache first, then calls findViewById on the content view. A hit is stored, but a
     * miss returns null and is not stored, so a view added later under that id is still found;
     * nothing here evicts a cached view.
     */
    default View getView(@IdRes int id) {
        View view = getSparseArray().get(id);
        if (view == null) {
            view = getContentView().findViewById(id);
            if (view != null) {
                getSparseArray().put(id, view);
            }
        }
        return view;
    }

    default RecyclerView getRvList(@IdRes int id) {
        return (RecyclerView) getView(id);
    }

    default void setText(@IdRes int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    default void setButtonText(@IdRes int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    /**
     * 加载圆形网络图片
     */
    default void setImageOvalHttp(@IdRes int id, String url) {
        ImageView view = (ImageView) getView(id);
        Glide.with(view).load(url).circleCrop().into(view);
    }

    /**
     * 加载网络图片
     */
    default void setImageHttp(@IdRes int id, String url, @DrawableRes int placeholder, @DrawableRes int error) {
        ImageView view = (ImageView) getView(id);
        Glide.with(view).load(url).placeholder(placeholder).error(error).into(view);
    }

    default void setGone(@IdRes int id) {
        getView(id).setVisibility(View.GONE);
    }

    /**
     * true 隐藏（GONE），false 显示（VISIBLE）
     */
    default void setGoneOrVisible(@IdRes int id, boolean gone) {
        getView(id).setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    default void setInvisible(@IdRes int id) {
        getView(id).setVisibility(View.INVISIBLE);
    }

    default void setSelected(@IdRes int id, boolean selected) {
        getView(id).setSelected(selected);
    }
}
