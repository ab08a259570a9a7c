package com.example.soundtransformer.http;

/**
 * over follows the end of a request, whether it completed or failed in transport.
 */
public interface HttpLibResult<T> {
    void success(T response);
    void over();
}
