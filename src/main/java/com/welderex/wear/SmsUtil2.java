/*
 * Sends an SMS through PhoneUtil and blocks until the platform reports the send result. It also
 * listens for incoming SMS so a worker thread can wait for the next message body. Sending uses a
 * one-shot SentResultReceiver whose latch releases the caller once the sent broadcast arrives.
 * Receiving uses a ReceiveSmsReceiver that is also the PhoneUtil.SmsListener handed back to the
 * caller, which must later pass it to unregisterSmsReceiver.
 */
package com.welderex.wear;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

abstract class SmsUtil2 {

    /**
     * Returns true only when the sent broadcast carries Activity.RESULT_OK, and false for any
     * other code. If no broadcast arrives within timeout milliseconds, it throws TimeoutException.
     * On the main thread, awaitResult throws IllegalStateException after the SMS has already been
     * handed to phoneUtil.
     */
    static boolean sendSmsAndWait(Context context, PhoneUtil phoneUtil, int slotId, String phoneNumber, String text, long timeout) throws InterruptedException, TimeoutException {
        final SentResultReceiver receiver = new SentResultReceiver();
        // The receiver is registered before the SMS goes out, so a sent broadcast that arrives
        // quickly is still caught.
        context.registerReceiver(receiver, new IntentFilter("com.xiaomi.phoneNumberKeeper.SMS_SENT"));

        PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.xiaomi.phoneNumberKeeper.SMS_SENT")
                .setPackage(context.getPackageName()), PendingIntent.FLAG_ONE_SHOT);
        phoneUtil.sendSms(slotId, phoneNumber, text, sentIntent);
        return receiver.awaitResult(timeout, TimeUnit.MILLISECONDS) == Activity.RESULT_OK;
    }

    static PhoneUtil.SmsListener registerSmsReceiver(Context context) {
        ReceiveSmsReceiver receiver = new ReceiveSmsReceiver();
        context.registerReceiver(receiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        return receiver;
    }

    static void unregisterSmsReceiver(Context context, PhoneUtil.SmsListener smsListener) {
        // Only listeners created by registerSmsReceiver are BroadcastReceivers, so any other
        // SmsListener fails this cast with ClassCastException.
        context.unregisterReceiver((BroadcastReceiver) smsListener);
    }

    private static class ReceiveSmsReceiver extends BroadcastReceiver implements PhoneUtil.SmsListener {
        private final LinkedList messageQueue;
        private AppLogger2 logger;

        private ReceiveSmsReceiver() {
            this.messageQueue = new LinkedList<>();
            logger = LoggerFactory.getLogger();
        }

        @Override
        public String waitForMessage(long timeout) throws InterruptedException, TimeoutException {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("can not wait at main Thread");
            }

            synchronized (messageQueue) {
                if (messageQueue.isEmpty()) {
                    // A timeout of 0 waits until onReceive notifies. After any wakeup, a queue
                    // that is still empty is reported as a timeout.
                    messageQueue.wait(timeout);
                    if (messageQueue.isEmpty()) {
                        throw new TimeoutException();
                    } else {
                        return (String) messageQueue.pop();
                    }
                }
                return (String) messageQueue.pop();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            logger.d("SmsUtil","ReceiveSmsReceiver onReceive:"+intent);
            SmsMessage[] smsArray = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            // Only the first non-null message part is queued
            for (SmsMessage sms : smsArray) {
                if (sms == null) continue;
                synchronized (messageQueue) {
                    // push adds to the front and pop takes from the front, so when several bodies
                    // are queued the newest one is returned first.
                    messageQueue.push(sms.getMessageBody());
                    messageQueue.notifyAll();
                    return;
                }
            }
        }
    }

    private static class SentResultReceiver extends BroadcastReceiver {
        private volatile int resultCode;
        private volatile CountDownLatch latch;

        private SentResultReceiver() {
            this.latch = new CountDownLatch(1);
        }

        public int awaitResult(long timeout, TimeUnit timeUnit) throws InterruptedException, TimeoutException {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("can not wait at main Thread");
            }

            // onReceive stores resultCode before counting the latch down, so a successful await
            // reads the code of the delivered broadcast.
            boolean result = this.latch.await(timeout, timeUnit);
            if (result) {
                return resultCode;
            } else {
                throw new TimeoutException();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering on the first delivery makes each receiver handle only one sent result.
            context.unregisterReceiver(this);
            this.resultCode = getResultCode();
            this.latch.countDown();
        }
    }
}
