package com.solneza.app.http.model;

/**
 * A request the server answered with an error: the message is the server's, ready to show.
 */
public final class ResultException extends Exception {

    private final int mCode;

    public ResultException(String message, int code) {
        super(message);
        mCode = code;
    }

    /** The envelope's status_code, or the HTTP status when the body had none. */
    public int getCode() {
        return mCode;
    }
}
