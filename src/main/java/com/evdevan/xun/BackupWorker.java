package com.evdevan.xun;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evdevan.xun.utils.LogUtil;

public class BackupWorker extends Worker {
    public BackupWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context applicationContext = getApplicationContext();
        LogUtil.e("BackupWorker.doWork ");

        // The cast requires BralalorApp to be the application class.
        BralalorApp app = ((BralalorApp) applicationContext);
        app.startNetStervice();
        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }
}
