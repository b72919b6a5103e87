/*
 * Logs creation and destruction under the runtime subclass's name and gives subclasses a cached
 * thread pool for background work, created in onCreate and shut down in onDestroy.
 */
package com.evdevan.xun.NFC.TransitCard;

import android.app.Activity;
import android.os.Bundle;

import com.miui.tsmclient.util.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseActivity extends Activity {
    protected String tag = this.getClass().getSimpleName();

    private ExecutorService executor;

    /**
     * Valid only between onCreate and onDestroy: before onCreate the executor is null, and after
     * shutdown new submissions are rejected.
     */
    protected void runInBackground(Runnable task) {
        executor.submit(task);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.t(tag + " onCreate");
        super.onCreate(savedInstanceState);
        executor = Executors.newCachedThreadPool();
    }

    @Override
    protected void onDestroy() {
        LogUtils.t(tag + " onDestroy");
        executor.shutdown();
        super.onDestroy();
        LogUtils.t(tag + " onDestroyed");
    }
}
