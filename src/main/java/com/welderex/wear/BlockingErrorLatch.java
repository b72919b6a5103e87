/*
 * A latch with a count of one that either a completion action or an error releases; setError
 * stores the throwable before counting down, so a thread returning from await can read error.
 */
package com.welderex.wear;

import java.util.concurrent.CountDownLatch;

public final class BlockingErrorLatch extends CountDownLatch implements ValueConsumer, RunnableAction {

    public Throwable error;

    public BlockingErrorLatch() {
        super(1);
    }

    @Override
    public final void run() {
        countDown();
    }

    public final void setError(Throwable throwableToSet) {
        error = throwableToSet;
        countDown();
    }

    @Override
    public final void accept(Object object) {
        setError((Throwable) object);
    }
}
