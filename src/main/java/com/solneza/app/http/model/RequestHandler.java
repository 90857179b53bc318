/*
 * Runs after each response. requestSucceed reads the body once, rejects HTTP errors, then parses
 * with Gson and rejects HttpData envelopes whose code is not SUCCESS_CODE. requestFail turns
 * network exceptions into user-facing Chinese texts. The static helpers parse the error body
 * leniently and fall back to the HTTP status.
 */
package com.solneza.app.http.model;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns the server's {@code {status_code, message, data}} answers into the callback's result type.
 * An error status (HTTP or status_code other than {@link #SUCCESS_CODE}) becomes a
 * {@link ResultException} carrying the server's message, which the failure callback shows.
 */
public final class RequestHandler implements IRequestHandler {

    public static final int SUCCESS_CODE = 200;

    private final Gson mGson = new Gson();

    @Override
    public Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response,
                                 Type type) throws Exception {
        ResponseBody body = response.body();
        // The body stream can be read only once, so it is kept as text for both the error helpers
        // and Gson; a missing body becomes an empty string, which the envelope helpers treat as
        // not JSON.
        String text = body != null ? body.string() : "";

        if (!response.isSuccessful()) {
            // HTTP 500 with {"status_code":1001,"message":"x"} gives ResultException("x", 1001); a
            // plain-text body gives "服务器响应异常（500）" with 500.
            throw new ResultException(errorMessage(text, response.code()), envelopeCode(text, response.code()));
        }
        // Void results skip parsing, so any successful body counts as success.
        if (type == Void.class || type == void.class) {
            return null;
        }

        Object result = mGson.fromJson(text, type);
        // Only HttpData results are checked for the envelope code; other types are returned as
        // parsed.
        if (result instanceof HttpData) {
            HttpData<?> data = (HttpData<?>) result;
            if (data.getCode() != SUCCESS_CODE) {
                throw new ResultException(data.getMessage() != null ? data.getMessage()
                        : defaultMessage(data.getCode()), data.getCode());
            }
        }
        return result;
    }

    @Override
    public Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e) {
        // Checked before IOException because SocketTimeoutException is a subclass of it.
        if (e instanceof SocketTimeoutException) {
            return new IOException("服务器请求超时，请稍后再试", e);
        }
        if (e instanceof IOException) {
            return new IOException("网络请求失败，请检查网络", e);
        }
        return e;
    }

    /** The envelope's message when the body is one, else a generic text with the status. */
    private static String errorMessage(String text, int httpCode) {
        JsonObject envelope = envelope(text);
        if (envelope != null && envelope.has("message") && envelope.get("message").isJsonPrimitive()) {
            return envelope.get("message").getAsString();
        }
        return defaultMessage(httpCode);
    }

    private static int envelopeCode(String text, int httpCode) {
        JsonObject envelope = envelope(text);
        if (envelope != null && envelope.has("status_code") && envelope.get("status_code").isJsonPrimitive()) {
            return envelope.get("status_code").getAsInt();
        }
        return httpCode;
    }

    private static JsonObject envelope(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String defaultMessage(int code) {
        return "服务器响应异常（" + code + "）";
    }
}
