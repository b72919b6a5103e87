/*
 * Pairs a Runnable with an optional ProgressSource; without a source, progress reads as null and
 * isDone is false.
 */
package com.welderex.wear;

final class ProgressTask {
  private final ProgressSource source;
  final Runnable task;

  ProgressTask(ProgressSource source, Runnable task) {
    this.source = source;
    this.task = task;
  }

  public Integer getProgress() {
    return source != null ? source.getProgress() : null;
  }

  public boolean isDone() {
    return source != null && source.isDone();
  }
}
