package com.evdevan.xun.utils;

/**
 * The screens' name for a CancellableTask: work run off the main thread (execute), cancelled with
 * cancel(true), reporting through onPreExecute / onProgressUpdate / onPostExecute.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends CancellableTask<Params, Progress, Result> {
}
