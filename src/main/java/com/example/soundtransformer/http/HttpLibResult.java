package com.example.soundtransformer.http;

/**
 * over follows only normal completion, never a transport error.
 */
public interface HttpLibResult<T> {
    void success(T response);
    void over();
}
