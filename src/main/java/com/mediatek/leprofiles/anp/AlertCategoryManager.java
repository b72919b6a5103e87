/*
 * Keeps one CategoryState per alert category and turns category changes into Alert Notification
 * updates. registerCategories fills the SparseArray and attaches a shared listener to each
 * AlertCategory. That listener feeds counts and text back through updateAlertCount and updateText.
 * alertImmediately2 reads the stored state and sends it through AlertNotifier, but only when
 * AlertDataManager reports that category and type as enabled. alertCategory sends to one category
 * or to every category the data manager lists, and clearCategories clears each state before
 * emptying the map.
 */
package com.mediatek.leprofiles.anp;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Alert Category Manager.
 */
class AlertCategoryManager {
    private static final String TAG = "[BluetoothAns]BluetoothAnsCategoryManager";
    private static final boolean logEnabled = true;
    public static final int STATE_ONE = 1001;
    public static final int STATE_TWO = 1002;
    public static final int STATE_THREE = 1003;
    public static final int STATE_FOUR = 1004;
    private static final boolean debugEnabled  = true;

    /**
     * { Alert data manager}
     */
    private AlertDataManager dataManager;
    private AlertNotifier notifier;
    private final CategoryListener detectorListener = new CategoryDetectorListener(this);

    /**
     * Keyed by the category id widened from byte to int. Each id holds one entry, because
     * registerCategories reuses an existing state instead of adding a second one.
     */
    private SparseArray<CategoryState> categoryStates = new SparseArray<CategoryState>();

    /**
     * Constructor.
     */
    public AlertCategoryManager(AlertDataManager dataManager, AlertNotifier notifier) {
        this.dataManager = dataManager;
        this.notifier = notifier;
    }

    /**
     * Type 1 sends a new alert with the count and the text, and type 2 sends an unread status with
     * the count only. Any other type sends nothing. Nothing is sent either if the data manager
     * disables this category and type, if the category has no registered state, or if notifier is
     * null.
     */
    public void alertImmediately2(byte categoryId, int type) {
        new StringBuilder("alertImmediately() categoryId = ").append(categoryId).append(", type = ")
                .append(type);
        if (dataManager.isAlertEnabled(categoryId, type)) {
            if (categoryStates != null) {
                CategoryState categoryState = categoryStates.get(categoryId);
                if (categoryState != null) {
                byte alertCount = categoryState.getAlertCount(type);
                String textInfo = categoryState.getText(type);
                new StringBuilder("alertImmediately() , alertCount:").append(alertCount).append(
                        ", contentText:").append(textInfo);
                new StringBuilder("alertImmediately() , categoryId = ").append(categoryId).append(
                        ", type = ").append(type);
                    if (notifier != null) {
                        switch (type) {
                        case 1:
                            notifier.notifyNewAlert(categoryId, alertCount, textInfo);
                            break;
                        case 2:
                            notifier.notifyUnreadAlertStatus(categoryId, alertCount);
                            break;
                        default:
                            break;
                        }
                    }
                }
            }
        }
    }

    public void alertCategory(byte categoryId, int type) {
        // -1 stands for all supported categories
        if (categoryId == -1) {
            // Each id from the data manager is alerted in turn. An id with no registered
            // CategoryState is skipped silently inside alertImmediately2.
            byte[] categories = dataManager.getCategories();
            for (byte category : categories) {
            alertImmediately2(category, type);
            }
        } else {
            alertImmediately2(categoryId, type);
        }
    }

    /**
     * Register categories and listen to their changes.
     *
     * @param categories
     */
    public void registerCategories(ArrayList<AlertCategory> categories) {
        if (categories == null || categoryStates == null) {
        return;
        }
        for (AlertCategory alertCategory : categories) {
            byte cateGoryId = alertCategory.getCategoryId();
            // A category id that is already registered keeps its existing CategoryState object,
            // which is only re-pointed at the new AlertCategory.
            CategoryState categoryState = categoryStates.get(cateGoryId);
            if (categoryState == null) {
                categoryState = new CategoryState();
                categoryState.setCategory(alertCategory);
                categoryStates.put(cateGoryId, categoryState);
            } else {
                categoryState.setCategory(alertCategory);

            }
            // init() runs before the listener is attached. Every category shares the single
            // detectorListener, which routes its changes back into this manager.
            alertCategory.init();
            alertCategory.setListener(detectorListener);
        }
    }

    /**
     * Clear categories.
     */
    public void clearCategories() {
        if (categoryStates != null) {
            int size = categoryStates.size();
            for (int i = 0; i < size; i++) {
                CategoryState categoryState = categoryStates.valueAt(i);
                // Each state is cleared before the map drops its references to them.
                categoryState.clear();
            }
            categoryStates.clear();
        }
    }

    /**
     * Counts for a category id that was never registered are dropped without error.
     */
    final void updateAlertCount(byte category, int count) {
        if (categoryStates != null) {
            CategoryState categoryState = categoryStates.get(category);
            if (categoryState != null) {
                categoryState.update(count);
            }
        }
    }

    void updateText(byte category, String text) {
        if (categoryStates != null) {
            CategoryState categoryState = categoryStates.get(category);
            if (categoryState != null) {
                // Text is always stored under type 1, the new-alert type, because only
                // notifyNewAlert carries text.
                categoryState.setText(1, text);
            }
        }
    }

}
