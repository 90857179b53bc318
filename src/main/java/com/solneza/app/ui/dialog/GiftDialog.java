/*
 * Shows a bottom dialog where a viewer in a live room picks and sends a gift. The builder loads
 * the room's gift list once, splits it into pages of eight, and shows each page as a GiftFragment
 * in a ViewPager2. Each page reports a pick back through OnSelectedListener, which stores it as
 * the current selection. The send button posts that selection for the room. On success it updates
 * the diamond text, passes the gift to the activity and closes; on failure it offers a recharge
 * prompt.
 */
package com.solneza.app.ui.dialog;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ActivityUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solneza.app.R;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.request.live.LiveGiftApi;
import com.solneza.app.request.live.LiveGiveGiftApi;
import com.solneza.app.response.live.LiveGiftBean;
import com.solneza.app.ui.activity.live.LiveActivity;
import com.solneza.app.ui.activity.live.LiveBaseActivity;
import com.solneza.app.ui.activity.me.MoneyActivity;
import com.solneza.app.ui.fragment.live.GiftFragment;
import com.solneza.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 礼物弹窗
 */
public final class GiftDialog {
    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        /**
         * The host activity; its mData gives the room id used by both the list request and the
         * send request.
         */
        private final LiveActivity mActivity;
        /**
         * Static, so it is shared by every builder; each successful list load overwrites it, and a
         * successful send reads it to work out the balance text.
         */
        static Integer mMoney;
        /**
         * Stays null until a page reports a pick; the send button does nothing while it is null.
         */
        private LiveGiftBean.DataData.ListData mSelectData;
        // 适配器
        final MyFragmentStateAdapter mAdapter;

        public Builder(LiveBaseActivity context) {
            super(context);

            setContentView(R.layout.dialog_gift);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);

            // The constructor accepts any LiveBaseActivity, but this cast needs the context to
            // really be a LiveActivity, otherwise it throws ClassCastException.
            mActivity = (LiveActivity) getContext();

            // 初始化ViewPager
            final ViewPager2 mViewPage = findViewById(R.id.view_pager_2);
            // The adapter starts with zero pages until httpData fills it.
            mAdapter = new MyFragmentStateAdapter(mActivity);
            mViewPage.setAdapter(mAdapter);

            setOnClickListener(R.id.btn_zeng_song);

            // Runs after the adapter is attached, so onSucceed can fill the pager directly.
            httpData();
        }

        private void httpData() {
            LiveGiftApi liveGiftApi = new LiveGiftApi();
            liveGiftApi.setId(mActivity.mData.getRoomId());
            liveGiftApi.setPage(1);
            // Only page 1 with 80 items is asked for, so the dialog holds at most 80 gifts, which
            // is ten pages of eight.
            liveGiftApi.setPer_page(80);
            EasyHttp.get(mActivity)
                    .api(liveGiftApi)
                    .request(new HttpCallback<HttpData<LiveGiftBean>>(mActivity) {
                        @Override
                        public void onSucceed(HttpData<LiveGiftBean> data) {
                            List<LiveGiftBean.DataData.ListData> list = data.getData().getData().getList();
                            mMoney = data.getData().getData().getMoney();

                            List<GiftFragment> fragment = new ArrayList<>();
                            //分页请求，每页 8 个礼物
                            if (list != null) {
                                // Steps through the list in blocks of eight; for 20 gifts, i is 0,
                                // 8 and 16, which gives pages of 8, 8 and 4. An empty or null list
                                // gives no pages.
                                for (int i = 0; i < list.size(); i += 8) {
                                    List<LiveGiftBean.DataData.ListData> listData =
                                            new ArrayList<>(list.subList(i, Math.min(i + 8, list.size())));
                                    fragment.add(new GiftFragment(listData, Builder.this::OnSelectedListener));
                                }
                            }
                            // Replaces the whole page list; the adapter does not notify itself, so
                            // the next line is needed to redraw the pager.
                            mAdapter.setFragment(fragment);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
        }

        public class MyFragmentStateAdapter extends FragmentStateAdapter {

            private List<GiftFragment> fragment = new ArrayList<>();

            public MyFragmentStateAdapter(@NonNull FragmentActivity fragmentActivity) {
                super(fragmentActivity);
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Returns the fragments built in onSucceed instead of creating new ones.
                return fragment.get(position);
            }

            @Override
            public int getItemCount() {
                return fragment.size();
            }

            public void setFragment(List<GiftFragment> fragment) {
                this.fragment = fragment;
            }
        }

        /**
         * Passed to every page as a method reference, so the latest pick on any page replaces the
         * earlier one.
         */
        final void OnSelectedListener(LiveGiftBean.DataData.ListData listData) {
            mSelectData = listData;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_zeng_song){
                if (mSelectData != null){

                    LiveGiveGiftApi liveGiveGiftApi = new LiveGiveGiftApi();
                    liveGiveGiftApi.setGift_id(String.valueOf(mSelectData.getId()));
                    liveGiveGiftApi.setId(mActivity.mData.getRoomId());
                    EasyHttp.post(mActivity)
                            .api(liveGiveGiftApi)
                            .request(new HttpCallback<HttpData<Void>>(mActivity) {
                                @Override
                                public void onSucceed(HttpData<Void> data) {
                                    super.onSucceed(data);
                                    // The price arrives as a string; text that is not a number
                                    // throws NumberFormatException here.
                                    Double price = Double.parseDouble(mSelectData.getGiftPrice());
                                    // Integer minus Double gives a double, so a balance of 100 and
                                    // a price of 30 shows "70.0钻石".
                                    setText(R.id.tv_zuan_shi, (mMoney - price) + "钻石");

                                    mActivity.sendGift(mSelectData);

                                    GiftDialog.Builder.this.dismiss();
                                }

                                @Override
                                public void onFail(Exception e) {
                                    super.onFail(e);

                                    // Any failed send, whatever its cause, ends in this
                                    // low-balance prompt; confirming it opens MoneyActivity, and
                                    // cancelling does nothing.
                                    MessageDialog.Builder messageDialog = new MessageDialog.Builder(getContext());
                                    messageDialog.setTitle("余额不足");
                                    messageDialog.setMessage("余额不足,请充值");
                                    messageDialog.setListener(new MessageDialog.OnListener() {
                                        @Override
                                        public void onConfirm(BaseDialog dialog) {
                                            // 跳转到充值页面
                                            ActivityUtils.startActivity(MoneyActivity.class);
                                        }

                                        @Override
                                        public void onCancel(BaseDialog dialog) {
                                        }
                                    });
                                    messageDialog.show();
                                }
                            });

                }
            }
        }

        public interface OnSelectedListener {
            void onSelected(LiveGiftBean.DataData.ListData listData);
        }
    }
}
