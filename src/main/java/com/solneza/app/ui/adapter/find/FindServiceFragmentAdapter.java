/*
 * Binds a checkable list of services in which each item's isChecked flag drives both its checkbox
 * and the row's selected state. A checkbox change writes the new value back into the item, updates
 * the row's selection and reports the row's layout position to the listener registered through
 * setOnItemCheckedChangeListener.
 */
package com.solneza.app.ui.adapter.find;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.response.find.TeachIndexServiceBean;

public class FindServiceFragmentAdapter extends BaseQuickAdapter<TeachIndexServiceBean, BaseViewHolder> {
    /**
     * Null until set; while it is null, tapping a checkbox changes only the checkbox, not the
     * item's flag or the row's selection.
     */
    private OnItemCheckedChangeListener changeListener;

    public FindServiceFragmentAdapter() {
        super(R.layout.find_item_service_f_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeachIndexServiceBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_des, item.getDes());
        helper.setText(R.id.tv_service_time, item.getServiceTime());
        helper.setText(R.id.tv_price, String.valueOf(item.getPrice()));
        helper.setText(R.id.tv_buy_num, String.valueOf(item.getBuyNum()));
        helper.setText(R.id.tv_praise_rate, String.valueOf(item.getPraiseRate()));
        helper.setText(R.id.tv_comment_num, String.valueOf(item.getCommentNum()));
        helper.itemView.setSelected(item.getIsChecked());

        AppCompatCheckBox checkBox = helper.getView(R.id.btn_chbox);
        // The old listener is cleared before the state is restored, or setChecked on a recycled
        // row would fire the listener bound to the previous item and write into that item.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.getIsChecked());
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (changeListener != null) {
                item.setIsChecked(isChecked);
                helper.itemView.setSelected(item.getIsChecked());
                // Called after the item and row are updated, so the listener sees the new
                // isChecked value.
                changeListener.OnChecked(helper.getLayoutPosition());
            }
        });
    }

    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface OnItemCheckedChangeListener {
        void OnChecked(int pos);
    }
}
