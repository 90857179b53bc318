package com.solneza.app.app;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.hjq.http.EasyConfig;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solneza.app.BuildConfig;
import com.solneza.app.http.model.RequestHandler;

import okhttp3.OkHttpClient;

/**
 * desc   : 应用入口
 */
public final class AppApplication extends Application {

    /**
     * System property that, when set, points the HTTP layer at another server (a local one in
     * tests and runs); BuildConfig.HOST_URL stays the default.
     */
    public static final String HOST_PROPERTY = "solneza.host";

    @Override
    public void onCreate() {
        super.onCreate();
        // The activity stack and app helpers (ActivityUtils, SPStaticUtils…)
        Utils.init(this);
        ToastUtils.init(this);

        EasyConfig.with(new OkHttpClient.Builder().build())
                .setServer(System.getProperty(HOST_PROPERTY, BuildConfig.HOST_URL))
                .setHandler(new RequestHandler())
                .into();

        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }
}
