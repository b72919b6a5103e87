/*
 * Contract for objects that hold a replaceable OnBackListener, through a getter and a setter.
 */
package com.welderex.wear;

public interface OnBackListenerHolder {

    OnBackListener getOnBackListener();

    void setOnBackListener(OnBackListener onBackListener);
}
