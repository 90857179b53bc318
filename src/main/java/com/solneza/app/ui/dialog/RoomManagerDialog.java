/*
 * Bottom sheet for a live room owner with two lists, muted users and current viewers. On
 * construction it loads the first 20 viewers of the room held by the hosting LiveActivity. Tapping
 * a viewer's ban button posts a mute request and, on success, fetches the room's mute list and
 * replaces the first list with it. Outside callers can also fill the muted list through
 * setListData.
 */
package com.solneza.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.http.model.HttpListData;
import com.solneza.app.request.live.LiveBanApi;
import com.solneza.app.request.live.LiveBanListApi;
import com.solneza.app.request.live.LiveVisitorApi;
import com.solneza.app.response.live.LiveBanListBean;
import com.solneza.app.response.live.LiveVisitorBean;
import com.solneza.app.ui.activity.live.LiveActivity;
import com.solneza.base.BaseDialog;

import java.util.ArrayList;

/**
 * desc   : 房间管理（房主）：更换背景、禁言名单，在线观众里可禁言
 */
public final class RoomManagerDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        /**
         * The builder must be created with a LiveActivity as context, or the cast throws. Its
         * mData supplies the room id for every request.
         */
        private final LiveActivity mActivity;
        /**
         * Both adapters live as long as the builder; each load replaces their data rather than
         * adding to it.
         */
        private final BanAdapter mBanAdapter = new BanAdapter();
        private final AudienceAdapter mAudienceAdapter = new AudienceAdapter();

        public Builder(Context context) {
            super(context);
            mActivity = (LiveActivity) context;
            setContentView(R.layout.dialog_room_manager);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);

            RecyclerView banList = findViewById(R.id.rv_ban_list);
            banList.setLayoutManager(new LinearLayoutManager(context));
            banList.setAdapter(mBanAdapter);
            RecyclerView audienceList = findViewById(R.id.rv_list);
            audienceList.setLayoutManager(new LinearLayoutManager(context));
            audienceList.setAdapter(mAudienceAdapter);
            // Registers btn_ban, so only taps on that child of a viewer row reach the child-click
            // listener below.
            mAudienceAdapter.addChildClickViewIds(R.id.btn_ban);
            mAudienceAdapter.setOnItemChildClickListener((adapter, view, position) -> ban(mAudienceAdapter.getItem(position)));
            // The request starts while the dialog is still being built; the viewer list fills in
            // when the response arrives.
            httpAudience();
        }

        public void setListData(ArrayList<LiveBanListBean> list) {
            // Replaces the adapter's data with the given list and redraws, dropping the previous
            // rows.
            mBanAdapter.setNewInstance(list);
        }

        private void httpAudience() {
            LiveVisitorApi api = new LiveVisitorApi();
            api.setId(mActivity.mData.getRoomId());
            // Only page 1 with 20 per page is requested, so a room with more viewers lists just
            // the first 20.
            api.setPage(1);
            api.setPer_page(20);
            EasyHttp.get(mActivity)
                    .api(api)
                    .request(new HttpCallback<HttpListData<LiveVisitorBean>>(mActivity) {
                        @Override
                        public void onSucceed(HttpListData<LiveVisitorBean> result) {
                            // The rows sit two levels deep, inside the response wrapper and then
                            // the paged list object.
                            mAudienceAdapter.setNewInstance(result.getData().getData());
                        }
                    });
        }

        /** 禁言后重新加载禁言名单 */
        private void ban(LiveVisitorBean bean) {
            LiveBanApi api = new LiveBanApi();
            api.setUid(bean.getUid());
            api.setId(Integer.valueOf(mActivity.mData.getRoomId()));
            EasyHttp.post(mActivity)
                    .api(api)
                    .request(new HttpCallback<HttpData<Void>>(mActivity) {
                        @Override
                        public void onSucceed(HttpData<Void> result) {
                            // Keeps the base callback's success handling before starting the
                            // reload.
                            super.onSucceed(result);
                            // Reloads the mute list from the server instead of adding the user
                            // locally, so the list matches what the server recorded.
                            LiveBanListApi listApi = new LiveBanListApi();
                            listApi.setId(mActivity.mData.getRoomId());
                            EasyHttp.get(mActivity)
                                    .api(listApi)
                                    .request(new HttpCallback<HttpData<ArrayList<LiveBanListBean>>>(mActivity) {
                                        @Override
                                        public void onSucceed(HttpData<ArrayList<LiveBanListBean>> list) {
                                            // Goes through setListData, the same path outside
                                            // callers use.
                                            setListData(list.getData());
                                        }
                                    });
                        }
                    });
        }

        /**
         * Muted rows reuse the audience row layout and show the avatar and nickname of each
         * entry's nested user.
         */
        private static final class BanAdapter extends BaseQuickAdapter<LiveBanListBean, BaseViewHolder> {

            BanAdapter() {
                super(R.layout.live_item_audience_layout);
            }

            @Override
            protected void convert(@NonNull BaseViewHolder holder, LiveBanListBean item) {
                GlideApp.with(getContext()).load(item.getUser().getAvatar()).circleCrop()
                        .into((ImageView) holder.getView(R.id.iv_thumb));
                holder.setText(R.id.tv_nick_name, item.getUser().getNickname());
            }
        }

        /**
         * Viewer rows use the layout containing btn_ban, the child registered for clicks in the
         * constructor.
         */
        private static final class AudienceAdapter extends BaseQuickAdapter<LiveVisitorBean, BaseViewHolder> {

            AudienceAdapter() {
                super(R.layout.live_item_room_manager_layout);
            }

            @Override
            protected void convert(@NonNull BaseViewHolder holder, LiveVisitorBean item) {
                GlideApp.with(getContext()).load(item.getAvatar()).circleCrop()
                        .into((ImageView) holder.getView(R.id.iv_thumb));
                holder.setText(R.id.tv_nick_name, item.getNickname());
            }
        }
    }
}
