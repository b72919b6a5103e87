package com.pribebex.watchface.response;

/**
 * Reply of the dial catalogue: resultCode 200 carries data.
 */
public class CommonResponse<T> {
    public int resultCode;
    public String message;
    public T data;
}
