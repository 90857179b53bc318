/*
 * Renders service orders from OrderOrderServiceBean with a round avatar, service title, nickname,
 * description and per-minute diamond price. A mode set through setType is compared with
 * ServiceOrderFragment.Type_Proceed. In-progress orders label the button 完成 and show a countdown.
 * All other orders show the pay time and label the button 评价. formatCountDown turns a second count
 * into an HH:MM:SS string one second below its input.
 */
package com.solneza.app.ui.adapter.me;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.me.OrderOrderServiceBean;
import com.solneza.app.ui.fragment.me.ServiceOrderFragment;

public class ServiceOrderAdapter extends BaseQuickAdapter<OrderOrderServiceBean, BaseViewHolder> {
    private Integer type;

    public ServiceOrderAdapter() {
        super(R.layout.me_item_service_order_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderOrderServiceBean item) {
        AppCompatImageView ivAvatar = helper.getView(R.id.iv_avatar);
        GlideApp.with(getContext()).load(item.getAvatar()).transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop())).into(ivAvatar);
        helper.setText(R.id.tv_service_title, item.getServiceTitle());
        helper.setText(R.id.tv_nick_name, item.getNickName());
        helper.setText(R.id.tv_des, item.getDes());
        // N钻石每分钟 is a format string filled with getTotalAmount as its only argument.
        helper.setText(R.id.tv_total_amount, String.format(getContext().getString(R.string.N钻石每分钟), item.getTotalAmount()));
        if (type == ServiceOrderFragment.Type_Proceed) {
            helper.setText(R.id.btn_wan_cheng_of_ping_jia, R.string.完成);
            // A zero countdown or a cleared time flag shows a fixed "00:00:00" instead of calling
            // formatCountDown.
            if (item.getCountDownTime() != 0 && item.isTimeFlag()) {
                helper.setText(R.id.tv_count_down_time, formatCountDown(item.getCountDownTime()));
            } else {
                helper.setText(R.id.tv_count_down_time, "00:00:00");
            }
        } else {
            // Rows that are not in progress put the pay time into tv_dao_ji_shi and reuse the same
            // button with the 评价 label.
            helper.setText(R.id.tv_dao_ji_shi, item.getPayTime());
            helper.setText(R.id.btn_wan_cheng_of_ping_jia, R.string.评价);
        }
    }

    /**
     * Splits the seconds into hours, minutes and seconds, then takes off one second, borrowing as
     * needed. For 3725 the parts are 1, 2 and 5, giving "01:02:04". For 60 the parts are 0, 1 and
     * 0, and the borrow gives "00:00:59". For 3600 the borrow runs through the minutes to
     * "00:59:59".
     */
    private String formatCountDown(long time) {// 秒转时分秒
        int hour = (int) (time / 60 / 60); // 时
        int minute = (int) (time / 60 % 60);    // 分
        int second = (int) (time % 60);    // 秒
        second = second - 1;
        if (second < 0) {
            minute = minute - 1;
            if (minute < 0) {
                hour = hour - 1;
                second = 59;
                minute = 59;
            } else {
                second = 59;
            }
        }
        String showhour;
        // Each part under 10 gets a leading zero, and hours keep all their digits past 9. So
        // 400000 seconds splits into 111, 6 and 40 and prints "111:06:39".
        if (hour < 10) {
            showhour = "0" + hour;
        } else {
            showhour = "" + hour;
        }
        String showminute;
        if (minute < 10) {
            showminute = "0" + minute;
        } else {
            showminute = "" + minute;
        }
        String showsecond;
        if (second < 10) {
            showsecond = "0" + second;
        } else {
            showsecond = "" + second;
        }
        return showhour + ":" + showminute + ":" + showsecond;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
