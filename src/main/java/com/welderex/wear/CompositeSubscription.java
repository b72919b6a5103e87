package com.welderex.wear;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscriptions a screen holds, to stop them all at once (unsubscribe) when it closes.
 */
public class CompositeSubscription implements Unsubscribable {

    private final List<Unsubscribable> subscriptions = new ArrayList<>();
    private boolean unsubscribed;

    public synchronized void add(Unsubscribable subscription) {
        if (unsubscribed) {
            subscription.unsubscribe();
        } else {
            subscriptions.add(subscription);
        }
    }

    @Override
    public synchronized void unsubscribe() {
        unsubscribed = true;
        for (Unsubscribable subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
    }

    @Override
    public synchronized boolean isUnsubscribed() {
        return unsubscribed;
    }
}
