/*
 * Stand-in for the EasyHttp library's request description interface (com.hjq.http),
 * written from the app's callers only.
 */
package com.hjq.http.config;

/**
 * One request: its path relative to the configured server. The implementing object's instance
 * fields are the request parameters.
 */
public interface IRequestApi {

    String getApi();
}
