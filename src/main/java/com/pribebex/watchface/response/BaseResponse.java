package com.pribebex.watchface.response;

/**
 * Reply of send2watch: code "0000" sent to the watch, "-3008" the watch is offline.
 */
public class BaseResponse {
    public String code;
    public String msg;
}
