package com.welderex.wear;

/**
 * Runs tasks somewhere else: on a background pool or on a Handler's thread.
 */
public abstract class Scheduler {

    public abstract void execute(Runnable task);
}
