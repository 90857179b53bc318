/*
 * Declares the single app-level Glide module, the configuration behind GlideApp calls such as the
 * call screen's avatar load.
 */
package com.solneza.app.http.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * desc   : Glide 全局配置，注解处理器据此在本包生成 GlideApp
 */
@GlideModule
public final class GlideConfig extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // 不再解析清单文件中的旧式 GlideModule
        return false;
    }
}
