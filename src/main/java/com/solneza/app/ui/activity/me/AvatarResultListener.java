/*
 * Receives the picker's chosen avatar, shows it as a circle in the activity's avatar view, then
 * passes its compressed file path to the activity's upload step.
 */
package com.solneza.app.ui.activity.me;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.solneza.app.http.glide.GlideApp;

import java.util.List;

class AvatarResultListener implements OnResultCallbackListener<LocalMedia> {
    final PersonalDataActivity activity;

    AvatarResultListener(final PersonalDataActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResult(List<LocalMedia> result) {
        // Assumes at least one item: the picker is opened in single-selection mode with
        // compression on, so the first entry's compressed path is used.
        String path = result.get(0).getCompressPath();
        GlideApp.with(activity.getContext())
                .load(path)
                .circleCrop()
                .into(activity.mIvAvatar);
        activity.upImager(path);
    }

    @Override
    public void onCancel() {
    }
}
