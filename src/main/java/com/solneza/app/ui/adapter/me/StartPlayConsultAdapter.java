package com.solneza.app.ui.adapter.me;

import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.me.LiveIndexBean;
import com.solneza.app.ui.fragment.me.StartPlayConsultFragment;

/**
 * Renders live sessions from LiveIndexBean with a cover thumbnail, title and start time, then
 * branches on a mode set through setType. In the proceed mode, the comma-separated question text
 * fills tv_question and tv_num is hidden. Otherwise tv_question gets a fixed label and tv_num
 * shows getNum.
 */
public class StartPlayConsultAdapter extends BaseQuickAdapter<LiveIndexBean, BaseViewHolder> {
    private Integer type;

    public StartPlayConsultAdapter() {
        super(R.layout.me_item_start_play_consult);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveIndexBean item) {
        AppCompatImageView ivCover = helper.getView(R.id.iv_thumb);
        GlideApp.with(getContext()).load(item.getThumb()).into(ivCover);

        helper.setText(R.id.tv_title, item.getTitle());
        // getStartTime is read as epoch milliseconds and formatted as hour:minute, then month/day,
        // with a leading space.
        helper.setText(R.id.tv_start_time, TimeUtils.millis2String(item.getStartTime(), " HH:mm MM/dd"));
        if (type == StartPlayConsultFragment.Type_Proceed) {
            String question = item.getQuestion();
            // Each comma-separated part is followed by a newline, so "a,b" becomes two lines plus
            // a trailing newline. getQuestion must not be null here, or split throws.
            String[] split = question.split(",");
            StringBuilder content = new StringBuilder();
            for (String s : split) {
                content.append(s).append("\n");
            }

            helper.setGone(R.id.tv_num, true);
            helper.setText(R.id.tv_question, content.toString());
        } else {
            helper.setText(R.id.tv_question, "开播时常");
            helper.setText(R.id.tv_num, item.getNum()+"");
        }
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
