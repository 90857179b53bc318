/*
 * Shows room messages of two kinds in one list. The delegate reads each bean's getType to pick a
 * layout, and convert fills the row according to that same view type. Both kinds expect the
 * message to be a String and the user to be a TRTCVoiceRoomDef.UserInfo.
 */
package com.solneza.app.ui.adapter.live;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseDelegateMultiAdapter;
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.live.TRTCVoiceRoomDef;
import com.solneza.app.response.live.LiveMessageBean;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class LiveMessageAdapter extends BaseDelegateMultiAdapter<LiveMessageBean<?, ?>, BaseViewHolder> {

    public LiveMessageAdapter() {
        setMultiTypeDelegate(new BaseMultiTypeDelegate<LiveMessageBean<?, ?>>() {
            @Override
            public int getItemType(@NotNull List<? extends LiveMessageBean<?, ?>> list, int position) {
                // The bean's type is used directly as the view type, so it must be one of the
                // values registered below.
                return list.get(position).getType();
            }
        });
        getMultiTypeDelegate().addItemType(1, R.layout.live_item_message_layout);
        getMultiTypeDelegate().addItemType(2, R.layout.live_item_gif_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LiveMessageBean<?, ?> item) {
        if (holder.getItemViewType() == 1) {
            // These are unchecked casts: a bean built with other generic types fails here with
            // ClassCastException when the row is bound.
            String message = (String) item.getMessage();
            TRTCVoiceRoomDef.UserInfo user = (TRTCVoiceRoomDef.UserInfo) item.getUser();

            GlideApp.with(getContext()).load(user.userAvatar).transform(new MultiTransformation<>(new CenterCrop(),
                    new CircleCrop())).into((ImageView) holder.getView(R.id.iv_avatar));
            holder.setText(R.id.tv_message, message);
            holder.setText(R.id.tv_nick_name, user.userName);
        }
        if (holder.getItemViewType() == 2) {
            String message = (String) item.getMessage();
            TRTCVoiceRoomDef.UserInfo user = (TRTCVoiceRoomDef.UserInfo) item.getUser();
            // The name and message are joined with no separator, so for name A and message B the
            // row reads AB; any spacing must be inside the message itself.
            holder.setText(R.id.tv_message, user.userName + message);
        }
    }
}
