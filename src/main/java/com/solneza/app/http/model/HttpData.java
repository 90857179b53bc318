/*
 * Generic response envelope holding a T payload, a message and a status code, the last exposed by
 * getCode().
 */
package com.solneza.app.http.model;

public class HttpData<T> {

    private T data;
    private String message;
    private int status_code;

    public int getCode() {
        return status_code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
