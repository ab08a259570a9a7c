package com.example.soundtransformer.http;

/**
 * The server's answer: code (200 = ok), message, and the payload in data (or, on an error that
 * still carries one, in result).
 */
public class HttpLibResultModel<T> {
    private int code;
    private String message;
    private T result;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
