/*
 * Stand-in for the EasyHttp library's shared request class (com.hjq.http),
 * written from the app's callers only.
 */
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds a request from an {@link IRequestApi} (URL = server + path, parameters = the object's
 * instance fields), runs it on OkHttp and reports to the listener on the main thread. Results that
 * arrive after the lifecycle owner is destroyed are dropped; ON_DESTROY cancels the call.
 */
public abstract class BaseRequest<R extends BaseRequest<R>> {

    private final LifecycleOwner mLifecycleOwner;
    private IRequestApi mRequestApi;

    protected BaseRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    @SuppressWarnings("unchecked")
    public R api(IRequestApi api) {
        mRequestApi = api;
        return (R) this;
    }

    /** Sets the method and the parameters on a builder that already has the URL's base. */
    protected abstract Request.Builder createRequest(String url, Map<String, Object> params);

    public void request(OnHttpListener<?> listener) {
        EasyConfig config = EasyConfig.getInstance();
        IRequestApi api = mRequestApi;
        Request.Builder builder = createRequest(config.getServer() + api.getApi(), readParams(api));
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        Call call = config.getClient().newCall(builder.build());
        Type type = resultType(listener);
        runOnMain(() -> start(config.getHandler(), api, call, type, listener));
    }

    private void start(IRequestHandler handler, IRequestApi api, Call call, Type type,
                       OnHttpListener<?> listener) {
        Lifecycle lifecycle = mLifecycleOwner.getLifecycle();
        LifecycleEventObserver observer = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    call.cancel();
                    source.getLifecycle().removeObserver(this);
                }
            }
        };
        lifecycle.addObserver(observer);
        listener.onStart(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call c, @NonNull IOException e) {
                Exception error = handler.requestFail(mLifecycleOwner, api, e);
                deliver(lifecycle, observer, () -> {
                    listener.onFail(error);
                    listener.onEnd(call);
                });
            }

            @Override
            public void onResponse(@NonNull Call c, @NonNull Response response) {
                Object result;
                try (Response r = response) {
                    result = handler.requestSucceed(mLifecycleOwner, api, r, type);
                } catch (Exception e) {
                    Exception error = handler.requestFail(mLifecycleOwner, api, e);
                    deliver(lifecycle, observer, () -> {
                        listener.onFail(error);
                        listener.onEnd(call);
                    });
                    return;
                }
                deliver(lifecycle, observer, () -> {
                    succeed(listener, result);
                    listener.onEnd(call);
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void succeed(OnHttpListener<T> listener, Object result) {
        listener.onSucceed((T) result);
    }

    /** Runs the callbacks on the main thread unless the owner has been destroyed meanwhile. */
    private static void deliver(Lifecycle lifecycle, LifecycleEventObserver observer, Runnable callbacks) {
        new Handler(Looper.getMainLooper()).post(() -> {
            lifecycle.removeObserver(observer);
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            callbacks.run();
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * The api object's non-static instance fields with a value, superclass fields first, keyed by
     * their {@link SerializedName} or else their name.
     */
    private static Map<String, Object> readParams(IRequestApi api) {
        List<Class<?>> classes = new ArrayList<>();
        for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            classes.add(0, c);
        }
        Map<String, Object> params = new LinkedHashMap<>();
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                // This stub skips only static and synthetic fields, whereas the EasyHttp library
                // also leaves out fields marked with its HttpIgnore annotation, which this stub
                // does not check.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(api);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (value == null) {
                    continue;
                }
                SerializedName name = field.getAnnotation(SerializedName.class);
                // In this stub, keys come from Gson's SerializedName, whereas the EasyHttp library
                // renames parameters with its own HttpRename annotation.
                params.put(name != null ? name.value() : field.getName(), value);
            }
        }
        return params;
    }

    /**
     * The type argument the listener's class gives to {@link OnHttpListener} (through a subclass of
     * HttpCallback or directly), searched up the class hierarchy; Object when none is concrete.
     */
    private static Type resultType(OnHttpListener<?> listener) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            List<Type> supertypes = new ArrayList<>();
            supertypes.add(c.getGenericSuperclass());
            for (Type itf : c.getGenericInterfaces()) {
                supertypes.add(itf);
            }
            for (Type supertype : supertypes) {
                if (!(supertype instanceof ParameterizedType)) {
                    continue;
                }
                ParameterizedType parameterized = (ParameterizedType) supertype;
                Type raw = parameterized.getRawType();
                if (!(raw instanceof Class) || !OnHttpListener.class.isAssignableFrom((Class<?>) raw)) {
                    continue;
                }
                Type argument = parameterized.getActualTypeArguments()[0];
                if (!(argument instanceof TypeVariable)) {
                    return argument;
                }
            }
        }
        return Object.class;
    }
}
