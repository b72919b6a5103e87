package com.evdevan.xun.utils;

/** Answers handed back from a dialog or a request. */
public class CallBack {

    /** The answer (e.g. "true"/"false" for confirm/cancel). */
    public interface ReturnCallback {
        void back(Object obj);
    }
}
