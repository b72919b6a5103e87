package com.pribebex.watchface.msg;

/**
 * Posted on the EventBus when a payment has come back, so the open theme list checks its order.
 */
public class PayMessageEvent {
}
