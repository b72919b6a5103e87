/*
 * Wraps an Intent in a new JobWorkItem, the unit of work that JobScheduler queues for a job.
 */
package com.welderex.wear;

import android.app.job.JobWorkItem;
import android.content.Intent;

public abstract class JobWorkItemFactory {
    public static JobWorkItem create(final Intent intent) {
        return new JobWorkItem(intent);
    }
}
