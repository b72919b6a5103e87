/*
 * Completes with the only element of a sequence. If none arrives, it uses the default or fails
 * with NoSuchElementException, and it fails when a second element arrives.
 */
package com.welderex.wear;

import java.util.NoSuchElementException;

public final class SingleElementSubscriber extends zo1 {

    final Object defaultValue;

    final boolean hasDefault;

    public SingleElementSubscriber(boolean hasDefault, Object defaultValue) {
        this.hasDefault = hasDefault;
        this.defaultValue = defaultValue;
    }

    @Override
    public void onComplete() {
        if (!isDone()) {
            Object v = this.b;
            a();

            // A null b means no element was kept, so a null item counts as absent.
            if (v != null) {
                complete(v);
            } else
            if (hasDefault) {
                complete(defaultValue);
            } else {
                completeExceptionally(new NoSuchElementException());
            }
        }
    }

    @Override
    public void onNext(Object t) {
        // A second element clears the kept value and fails the result.
        if (this.b != null) {
            this.b = null;
            completeExceptionally(new IllegalArgumentException("Sequence contains more than one element!"));
            return;
        }

        this.b = t;
    }
}
