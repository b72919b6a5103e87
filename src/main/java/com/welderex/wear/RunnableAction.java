/*
 * Pairs a Runnable with its ApiRequest; execute runs the Runnable on the calling thread.
 */
package com.welderex.wear;

public class RunnableAction {
    final Runnable action;
    final ApiRequest owner;

    public RunnableAction(ApiRequest req, Runnable action) {
        this.owner = req;
        this.action = action;
    }

    public void execute() {
        this.action.run();
    }
}
