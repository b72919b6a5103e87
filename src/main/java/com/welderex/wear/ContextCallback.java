/*
 * Package-private callback that delivers an int result together with a Context.
 */
package com.welderex.wear;

import android.content.Context;

/**
 * 上下文结果回调接口
 */
interface ContextCallback {
    void onResult(Context context, int result);
}
