/*
 * Joins Subscription and FusionQueue into one type adding no members.
 */
package com.welderex.wear;

public interface FuseableSubscription extends Subscription, FusionQueue {
}
