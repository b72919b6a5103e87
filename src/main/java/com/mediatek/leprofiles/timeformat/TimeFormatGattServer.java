/*
 * Serves the device's 12/24-hour clock setting to GATT clients as one readable, notifiable byte.
 * The single lazily created instance registers a settings observer when it is built, reads the
 * setting once and caches the result in timeFormat, which the paired callback reads when a client
 * asks for it. The host first calls getHardCodeProfileServices to get the service definition, then
 * setBluetoothGattServer so the callback can send responses. Connection and notification state
 * live in plain fields shared with the callback.
 */
package com.mediatek.leprofiles.timeformat;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;

import com.mediatek.leprofiles.BleGattUuid;
import com.mediatek.leprofiles.LeServer;

import java.util.ArrayList;
import java.util.List;

class TimeFormatGattServer implements LeServer {
    /**
     * Equal to FORMAT_12H, so an unset or unrecognised setting reads the same as 12-hour.
     */
    private static final int DEFAULT_FORMAT = 0;

    private static final String TIME_12H_VALUE = "12";
    private static final String TIME_24H_VALUE = "24";

    private static final int FORMAT_12H = 0;
    private static final int FORMAT_24H = 1;

    private static final String TAG = "TimeFormatGattServer";

    BluetoothGattServer gattServer;
    BluetoothGattCharacteristic timeFormatCharacteristic;
    private static TimeFormatGattServer instance;
    private Context mContext = null;
    private ContentObserver timeFormatObserver = null;

    /**
     * Cached value served to read requests so that settings are not queried on every read; init
     * fills it.
     */
    int timeFormat = DEFAULT_FORMAT;

    /**
     * Cleared by the callback on disconnect and set from client writes to the configuration
     * descriptor.
     */
    boolean notifyEnabled = false; //False: disable, True: enable
    BluetoothDevice connectedDevice;
    private final BluetoothGattServerCallback gattServerCallback =
            new TimeFormatGattServerCallback(this);

    private TimeFormatGattServer(Context context) {
        connectedDevice = null;
        timeFormatCharacteristic = null;

        mContext = context;
        // The observer must exist before init runs, because init registers it.
        timeFormatObserver = new TimeFormatSettingObserver(this, new TimeFormatHandler(this));
        init();
    }

    /**
     * Maps the system TIME_12_24 string to a code: "24" gives 1, while "12", null (setting absent)
     * and any other string give 0. A missing context or resolver also yields 0.
     */
    final int readTimeFormat() {
        int timeFormat = DEFAULT_FORMAT;
        String timeFormatStr = "";
        if (null != mContext) {
            ContentResolver resolver = mContext.getContentResolver();
            if (null != resolver) {
                timeFormatStr = Settings.System.getString(resolver,
                        Settings.System.TIME_12_24);

                if (TIME_12H_VALUE.equals(timeFormatStr)) {
                    timeFormat = FORMAT_12H;
                } else if (TIME_24H_VALUE.equals(timeFormatStr)) {
                    timeFormat = FORMAT_24H;
                } else {
                    timeFormat = DEFAULT_FORMAT;
                }
            }
        }
        return timeFormat;
    }

    final int getTimeFormat() {
        return timeFormat;
    }

    private void init() {
        if (null != mContext) {
            // Registered with descendant notifications on, so changes under the setting's URI
            // reach the observer.
            mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.TIME_12_24),
                true, timeFormatObserver);
        }
        timeFormat = readTimeFormat();
        new StringBuilder("init time format is ").append(timeFormat);
    }

    /**
     * Lazy singleton: only the context from the first call is kept, and later arguments are
     * ignored.
     */
    public static final TimeFormatGattServer getInstance(final Context context) {
        if (instance == null) {
            instance = new TimeFormatGattServer(context);
        }
        return instance;
    }

    /**
     * Undoes the registration made in init.
     */
    public void unregisterObserver() {
        mContext.getContentResolver().unregisterContentObserver(timeFormatObserver);
    }

    @Override
    public BluetoothGattServerCallback getGattServerCallback() {
        return gattServerCallback;
    }

    /**
     * Builds a new service on every call and repoints timeFormatCharacteristic at the new
     * characteristic. The value starts as one uint8 byte of 0 and the client configuration
     * descriptor starts disabled; the callback overwrites the value on every read.
     */
    @Override
    public List getHardCodeProfileServices() {
        List<BluetoothGattService> list = new ArrayList<BluetoothGattService>();
        BluetoothGattService timeFormatService =
                new BluetoothGattService(BleGattUuid.Service.TIME_FORMAT_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        timeFormatCharacteristic =
                new BluetoothGattCharacteristic(BleGattUuid.Char.TIME_FORMAT,
                BluetoothGattCharacteristic.PROPERTY_READ
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        timeFormatCharacteristic.setValue(0,
                BluetoothGattCharacteristic.FORMAT_UINT8,
                0);

        BluetoothGattDescriptor timeFormatDesc =
            new BluetoothGattDescriptor(BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ |
                    BluetoothGattDescriptor.PERMISSION_WRITE);
        timeFormatDesc.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

        timeFormatCharacteristic.addDescriptor(timeFormatDesc);
        timeFormatService.addCharacteristic(timeFormatCharacteristic);
        list.add(timeFormatService);

        return list;
    }

    /**
     * Every response the callback sends is guarded by a null check on gattServer, so clients get
     * no replies until this is set.
     */
    @Override
    public void setBluetoothGattServer(BluetoothGattServer server) {
        gattServer = server;
    }
}
