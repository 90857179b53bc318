/*
 * Shows a list of image sources given as strings, each one center-cropped and then given rounded
 * corners.
 */
package com.solneza.app.ui.adapter.find;

import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;

public class FindUserDataFragmentAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public FindUserDataFragmentAdapter() {
        super(R.layout.find_item_use_data_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Cropping runs before rounding so the corners fall on the cropped image; the 10dp radius
        // is converted to pixels for the screen, giving 30px at a density of 3.
        GlideApp.with(getContext()).load(item)
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()))))
                .into((AppCompatImageView) helper.getView(R.id.iv_icon));

    }
}
