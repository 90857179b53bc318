/*
 * Runs a method annotated with Permissions only once every listed permission is granted.
 * aroundJoinPoint checks each permission; if all are granted it proceeds at once. Otherwise it
 * registers a one-off launcher on the Activity and requests them, and PermissionCallback runs the
 * original call only if every permission came back granted. The single shared instance keeps a
 * counter so each registration gets its own key.
 */
package com.solneza.app.aop;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.hjq.toast.ToastUtils;
import com.solneza.app.R;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * desc   : 权限申请处理（不运行织入，由手写的织入代码调用）
 */
public class PermissionsAspect {

    private static final PermissionsAspect INSTANCE = new PermissionsAspect();

    /** 申请序号，用于生成结果注册的 key */
    private final AtomicInteger mRequestCode = new AtomicInteger();

    public static PermissionsAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * 权限都已授予则直接执行方法，否则先申请，全部授予后再执行
     */
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, Permissions permissions) throws Throwable {
        // The Activity is the intercepted object itself, a Fragment's Activity, or else the top
        // Activity; without a ComponentActivity, the check falls back to the application context.
        ComponentActivity activity = getActivity(joinPoint.getThis());
        Context context = activity != null ? activity : Utils.getApp();

        boolean granted = true;
        for (String permission : permissions.value()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            return joinPoint.proceed();
        }
        // With nothing to register a request on, the call is dropped; null is returned here and
        // after a request starts, so the method's real return value never reaches its caller.
        if (activity == null) {
            return null;
        }

        PermissionCallback callback = new PermissionCallback(joinPoint);
        // Registering on the registry directly, not through registerForActivityResult, works at
        // any lifecycle state but must be undone by hand, so the callback keeps the launcher; keys
        // run permissions_1, permissions_2 and so on.
        callback.mLauncher = activity.getActivityResultRegistry().register(
                "permissions_" + mRequestCode.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), callback);
        callback.mLauncher.launch(permissions.value());
        return null;
    }

    /**
     * 找到发起申请的 Activity：切点所在的 Activity / Fragment，否则取栈顶 Activity
     */
    private static ComponentActivity getActivity(Object target) {
        Activity activity;
        if (target instanceof Activity) {
            activity = (Activity) target;
        } else if (target instanceof Fragment) {
            activity = ((Fragment) target).getActivity();
        } else {
            activity = ActivityUtils.getTopActivity();
        }
        return activity instanceof ComponentActivity ? (ComponentActivity) activity : null;
    }

    /**
     * 申请结果回调
     */
    private static final class PermissionCallback implements ActivityResultCallback<Map<String, Boolean>> {

        private final ProceedingJoinPoint mJoinPoint;
        private ActivityResultLauncher<String[]> mLauncher;

        private PermissionCallback(ProceedingJoinPoint joinPoint) {
            mJoinPoint = joinPoint;
        }

        @Override
        public void onActivityResult(Map<String, Boolean> result) {
            mLauncher.unregister();
            // RequestMultiplePermissions reports an empty map when the request did not finish
            // normally; that case, or any single denial, shows the toast and skips the method.
            if (result.isEmpty() || result.containsValue(false)) {
                ToastUtils.show(R.string.foundation_permission_denied);
                return;
            }
            try {
                mJoinPoint.proceed();
            } catch (Throwable throwable) {
                // This runs after aroundJoinPoint has returned, and onActivityResult cannot throw
                // checked exceptions, so anything from the method is wrapped.
                throw new RuntimeException(throwable);
            }
        }
    }
}
