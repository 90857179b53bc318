/*
 * Declares a string list adapter over the copy_item row layout; convert binds nothing, so rows
 * show only what the layout itself contains.
 */
package com.solneza.app.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;

public final class CopyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CopyAdapter(Context context) {
        super(R.layout.copy_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {

    }

}
