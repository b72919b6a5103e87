/*
 * Singleton JNI bridge to body detection in native code. The static block loads both libraries
 * when the class initializes, before any native method can run.
 */
package com.zenritec.ai.sport.jni;

import androidx.annotation.Keep;

import com.zenritec.ai.sport.model.HumanPoint;

import java.util.concurrent.ConcurrentHashMap;

@Keep
public class NativeApi {

    private static final NativeApi instance = new NativeApi();
    public static NativeApi getInstance(){
        return instance;
    }
    private NativeApi(){

    }

    static {
        // Loaded before native-lib, which presumably depends on it.
        System.loadLibrary("opencv_java4");
        System.loadLibrary("native-lib");
    }

    public native void init();

    public native boolean detectBody(ConcurrentHashMap<Integer, HumanPoint> humanPoints,
                                     int prevHeight, int prevWidth,
                                     int deviceRotation, boolean isFrontCamera,float historySimScore);




}
