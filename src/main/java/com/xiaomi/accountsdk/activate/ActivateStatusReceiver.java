/*
 * Turns SIM and activation broadcasts into Event values and refreshes per-SIM state before handing
 * it on. onReceive maps the action and extras to a SIM index and an event, and only intents with
 * an index other than -1 go further. dispatchActivateStatus then runs refreshBundle in an
 * AsyncTask background step, which stores a fresh Bundle from ActivateManager in the two-slot
 * bundles array and sets dirty. After that, dispatchEvent runs on the main thread; it writes the
 * event's extras into the cached Bundle and then visits listeners. bundles, dirty and listeners
 * are static, so every receiver instance shares them.
 */
package com.xiaomi.accountsdk.activate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.welderex.wear.AudioUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class ActivateStatusReceiver extends BroadcastReceiver {

    /**
     * Goes from false to true when any slot is refreshed; compareAndSet leaves it true if it is
     * already set.
     */
    private static volatile AtomicBoolean dirty = new AtomicBoolean(false);
    /**
     * One Bundle per SIM slot, indices 0 and 1; any other index makes get or set throw. The slots
     * start as empty bundles, so a dispatch before any refresh still finds a Bundle.
     */
    private static final AtomicReferenceArray bundles = new AtomicReferenceArray(new Bundle[]{
            new Bundle(), new Bundle()});

    public enum Event {
        // No event.
        EVENT_NONE,
        // Sim card is inserted.
        EVENT_INSERTED,
        // Sim card is removed.
        EVENT_REMOVED,
        // Sim card is not activated.
        EVENT_UNACTIVATED,
        // Sim card is activating.
        EVENT_ACTIVATING,
        // Sim card is activated.
        EVENT_ACTIVATED
    }

    private static ArrayList listeners = new ArrayList();
    private static ActivateStatusReceiver instance = null;

    /**
     * Only the three activation events record feature indices, and only EVENT_UNACTIVATED records
     * the error code. Notify time and method are written for every event, so EVENT_INSERTED with
     * time -1 replaces any earlier time in the cached bundle with -1. These values stay in the
     * bundle until refreshBundle replaces it.
     */
    private static void dispatchEvent(int index, Event event, int featureIndices, int activateMethod, int errorCode, long notifyTime) {
        Bundle bundle = (Bundle) bundles.get(index);
        if (bundle == null) {
            return;
        }
        switch (event) {
            case EVENT_UNACTIVATED:
            case EVENT_ACTIVATING:
            case EVENT_ACTIVATED:
                bundle.putInt("extra_activate_feature_indices", featureIndices);
                break;
            default:
                break;
        }
        if (event == Event.EVENT_UNACTIVATED) {
            bundle.putInt("extra_activate_err_code", errorCode);
        }
        bundle.putLong("extra_activate_notify_time", notifyTime);
        bundle.putInt("extra_activate_method", activateMethod);
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            AudioUtil.validate(iterator.next());
            throw null;
        }
    }

    /**
     * Replaces the cached bundle for one slot with the one fetched from ActivateManager. A null
     * fetch is stored as an empty Bundle, so earlier values are dropped and dispatchEvent still
     * has a bundle to fill.
     */
    private static void refreshBundle(Context context, int index) {
        Bundle bundle = ActivateManager.getInstance(context.getApplicationContext()).fetchBundle(index);
        if (bundle == null) {
            bundles.set(index, new Bundle());
            dirty.compareAndSet(false, true);
            return;
        }
        boolean inserted = bundle.getBoolean("sim_inserted");
        // A missing status reads as -1.
        int status = bundle.getInt("activate_status", -1);
        StringBuilder sb = new StringBuilder();
        sb.append("Updating activate info for sim ").append(index).append(" inserted=").append(inserted).append(" status=").append(status);
        bundles.set(index, bundle);
        dirty.compareAndSet(false, true);
    }

    /**
     * The refresh runs in doInBackground and the dispatch in onPostExecute, so dispatchEvent
     * always sees the bundle just stored. Index -1 refreshes and dispatches both slots 0 and 1
     * with the same event data.
     */
    private static void dispatchActivateStatus(final Context context, final int index, final Event event, final int featureIndices, final int activateMethod, final int errorCode, final long notifyTime) {
        new AsyncTask<Void, Void, Bundle[]>() {
            protected Bundle[] loadBundles(Void... params) {
                if (index != -1) {
                    ActivateStatusReceiver.refreshBundle(context, index);
                } else {
                    ActivateStatusReceiver.refreshBundle(context, 0);
                    ActivateStatusReceiver.refreshBundle(context, 1);
                }
                // dispatch never reads this array; the refreshed state reaches it through the
                // static bundles.
                return new Bundle[2];
            }

            protected void dispatch(Bundle[] results) {
                if (index != -1) {
                    ActivateStatusReceiver.dispatchEvent(index, event, featureIndices, activateMethod, errorCode, notifyTime);
                } else {
                    ActivateStatusReceiver.dispatchEvent(0, event, featureIndices, activateMethod, errorCode, notifyTime);
                    ActivateStatusReceiver.dispatchEvent(1, event, featureIndices, activateMethod, errorCode, notifyTime);
                }
            }

            @Override
            protected Bundle[] doInBackground(Void... params) {
                return loadBundles(params);
            }

            @Override
            protected void onPostExecute(Bundle[] results) {
                dispatch(results);
            }
        }.execute(new Void[0]);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int simIndex;
        int featureIndices;
        long notifyTime;
        int activateMethod;
        String action = intent.getAction();
        // Stays -1 when the event carries no notify time, as for SIM insert and remove.
        long defaultNotifyTime = -1;
        simIndex = -1;
        featureIndices = 0;
        int errorCode = -1;
        Event event = Event.EVENT_NONE;
        // For a SIM state change, the event depends only on extra_sim_inserted; feature indices
        // and method stay 0 and the notify time stays -1.
        if ("com.xiaomi.action.MICLOUD_SIM_STATE_CHANGED".equals(action)) {
            simIndex = intent.getIntExtra("extra_sim_index", -1);
            if (intent.getBooleanExtra("extra_sim_inserted", false)) {
                event = Event.EVENT_INSERTED;
                featureIndices = 0;
                notifyTime = defaultNotifyTime;
                activateMethod = 0;
            } else {
                event = Event.EVENT_REMOVED;
                activateMethod = 0;
                featureIndices = 0;
                notifyTime = defaultNotifyTime;
            }
        } else if ("com.xiaomi.action.ACTIVATE_STATUS_CHANGED".equals(action)) {
            int simIndexExtra = intent.getIntExtra("extra_sim_index", -1);
            int activateStatus = intent.getIntExtra("extra_activate_status", -1);
            int featureExtra = intent.getIntExtra("extra_activate_feature_indices", 0);
            errorCode = intent.getIntExtra("extra_activate_err_code", -1);
            notifyTime = intent.getLongExtra("extra_activate_notify_time", -1);
            simIndex = simIndexExtra;
            featureIndices = featureExtra;
            activateMethod = intent.getIntExtra("extra_activate_method", 0);
            // Status 1 maps to UNACTIVATED, 2 to ACTIVATING and 3 to ACTIVATED. Any other value,
            // such as -1 when the extra is missing, leaves EVENT_NONE, but the slot is still
            // refreshed and dispatched when an index is present.
            switch (activateStatus) {
                case 1:
                    event = Event.EVENT_UNACTIVATED;
                    break;
                case 2:
                    event = Event.EVENT_ACTIVATING;
                    break;
                case 3:
                    event = Event.EVENT_ACTIVATED;
                    break;
                default:
                    break;
            }
        } else {
            new StringBuilder().append("Unknown action ").append(action);
            // An unknown action leaves simIndex at -1, so the check below dispatches nothing.
            activateMethod = 0;
            notifyTime = defaultNotifyTime;
        }
        // Without a known slot nothing is refreshed, even though dispatchActivateStatus could
        // handle -1 as both slots.
        if (simIndex != -1) {
            dispatchActivateStatus(context, simIndex, event, featureIndices, activateMethod, errorCode, notifyTime);
        }
    }
}
