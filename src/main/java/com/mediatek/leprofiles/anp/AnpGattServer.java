/*
 * Builds the Alert Notification GATT service and wires the objects that serve it, as one shared
 * instance per process. The constructor runs initialize, which creates the notifier, builds the
 * alert categories and hands their sorted ids to AlertDataManager. It then creates the category
 * manager, which registers the categories, and finally the control handler, which needs both the
 * data manager and the category manager. Notifications go out only after setBluetoothGattServer
 * passes the server to the notifier. AnpServerCallback reads the package-visible fields and calls
 * handleDescriptorWrite to store client configuration.
 */
package com.mediatek.leprofiles.anp;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.mediatek.leprofiles.BleGattUuid$Char;
import com.mediatek.leprofiles.BleGattUuid$Desc;
import com.mediatek.leprofiles.BleGattUuid$Service;
import com.mediatek.leprofiles.LeServer;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Anp Gatt Server.
 */
class AnpGattServer implements LeServer {

    private static final String TAG = "[BluetoothAns]AnpGattServer";
    private static final boolean logEnabled = true;

    private static final boolean debugEnabled = true;

    /**
     * These fields are package-visible so that AnpServerCallback can reach them directly.
     */
    BluetoothGattServer gattServer = null;
    AlertNotifier notifier;
    AlertControlHandler controlHandler;
    AlertDataManager dataManager;
    private AlertCategoryManager categoryManager;

    /**
     * Built with this during field initialization. The callback constructor only stores the
     * reference, so the partly built server is not used yet.
     */
    private final BluetoothGattServerCallback serverCallback =
        new AnpServerCallback(this);

    private Context mContext;

    /**
     * Created by the first getInstance call. Later calls return the same object and ignore the
     * context they are given.
     */
    private static AnpGattServer instance = null;

    private AnpGattServer(Context context) {
        mContext = context;
        initialize();
    }

    /**
     * Order matters here: the data manager must exist before the category manager, and both must
     * exist before the control handler. The null checks keep existing objects on a repeat call,
     * but the categories are still rebuilt and registered again each time.
     */
    private void initialize() {
        if (notifier == null) {
            notifier = new AlertNotifier();
        }
        ArrayList<AlertCategory> categories = createCategories();
        // A TreeSet sorts the ids and drops duplicates. For example, categories with ids 3, 1 and
        // 3 give {1, 3}.
        TreeSet<Byte> categoryIds = collectCategoryIds(categories);

        if (dataManager == null) {
            dataManager = new AlertDataManager(mContext);
            dataManager.setCategoryIds(categoryIds);
            dataManager.init();
        }
        if (categoryManager == null) {
            categoryManager = new AlertCategoryManager(dataManager, notifier);
        }
        categoryManager.registerCategories(categories);
        if (controlHandler == null) {
            controlHandler = new AlertControlHandler(dataManager, categoryManager);
        }
    }

    private TreeSet<Byte> collectCategoryIds(ArrayList<AlertCategory> categories) {
        TreeSet<Byte> categoryIds = new TreeSet<Byte>();
        for (AlertCategory category : categories) {
            categoryIds.add(category.getCategoryId());
        }
        return categoryIds;
    }

    private ArrayList<AlertCategory> createCategories() {
        ArrayList<AlertCategory> list = new ArrayList<AlertCategory>();
        // Only one category implementation is registered, so the supported-category set comes from
        // it alone.
        list.add(new AlertCategoryImpl(mContext));
        return list;
    }

    /**
     * Gets AnpGattServer instance.
     *
     * @return AnpGattServer
     */
    public static AnpGattServer getInstance(Context context) {

        if (instance == null) {
            instance = new AnpGattServer(context);
        }
        return instance;
    }



    /**
     * Get BluetoothGattServerCallback obj.
     *
     * @return BluetoothGattServerCallback
     */
    @Override
    public BluetoothGattServerCallback getGattServerCallback() {
        return serverCallback;
    }



    /**
     * Get hard code service.
     *
     * @return List<BluetoothGattService> list of BluetoothGattService
     */
    @Override
    public List getHardCodeProfileServices() {
        List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
        // Two zero bytes serve as the starting value of every readable or notifiable
        // characteristic defined below.
        byte[] initValue = new byte[] { (byte) 0x00, (byte) 0x00 };

        BluetoothGattService anService = new BluetoothGattService(BleGattUuid$Service.ALERT_NOTIFICATION,
            BluetoothGattService.SERVICE_TYPE_PRIMARY);

        /* characteristic: Supported New Alert Category Characteristic */
        BluetoothGattCharacteristic supportedNewAltCategoryChar = new BluetoothGattCharacteristic(
            BleGattUuid$Char.SUPPORTED_NEW_ALERT_CATEGORY,
            BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        // This zero value is replaced with the real category list in
        // AnpServerCallback.onServiceAdded once the service is added successfully.
        supportedNewAltCategoryChar.setValue(initValue);

        /* characteristic: New Alert Characteristic */
        BluetoothGattCharacteristic newAltChar = new BluetoothGattCharacteristic(
            BleGattUuid$Char.NEW_ALERT,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        newAltChar.setValue(initValue);

        /* characteristic: Supported Unread Alert Category Characteristic */
        BluetoothGattCharacteristic supportedUnreadAltChar = new BluetoothGattCharacteristic(
            BleGattUuid$Char.SUPPORTED_UNREAD_ALERT_CATEGORY,
            BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        supportedUnreadAltChar.setValue(initValue);

        /* characteristic: Unread Alert Status Characteristic */
        BluetoothGattCharacteristic unreadAltStatusChar = new BluetoothGattCharacteristic(
            BleGattUuid$Char.UNREAD_ALERT_STATUS,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        unreadAltStatusChar.setValue(initValue);

        /* characteristic: Alert Control Point Characteristic */
        BluetoothGattCharacteristic altCtrlPointChar = new BluetoothGattCharacteristic(
            BleGattUuid$Char.ALERT_CONTROL_POINT,
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);


        // Client configuration descriptors for the two notify characteristics start with
        // notifications disabled. They are both readable and writable so that a client can turn
        // notifications on.
        BluetoothGattDescriptor newAlertDesc = new BluetoothGattDescriptor(
            BleGattUuid$Desc.CLIENT_CHARACTERISTIC_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ);
        newAlertDesc.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

        BluetoothGattDescriptor unreadAltStatusDesc = new BluetoothGattDescriptor(
            BleGattUuid$Desc.CLIENT_CHARACTERISTIC_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ);
        unreadAltStatusDesc
            .setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

        newAltChar.addDescriptor(newAlertDesc);
        unreadAltStatusChar.addDescriptor(unreadAltStatusDesc);

        anService.addCharacteristic(supportedNewAltCategoryChar);
        anService.addCharacteristic(newAltChar);
        anService.addCharacteristic(supportedUnreadAltChar);
        anService.addCharacteristic(unreadAltStatusChar);
        // The control point gets no initial value. The write callback treats that empty stored
        // value as length zero.
        anService.addCharacteristic(altCtrlPointChar);

        services.add(anService);
        return services;
    }

    /**
     * handle descriptor write.
     */
    final void handleDescriptorWrite(BluetoothGattDescriptor descriptor,
                              byte[] value) {
        BluetoothGattCharacteristic characteristic = descriptor
            .getCharacteristic();
        UUID uuid = characteristic.getUuid();

        // Builds the configuration little-endian, shifting byte i left by 8*i. For example, {0x01,
        // 0x00} gives 1 and {0x02, 0x00} gives 2.
        int config = 0x00;
        for (int i = 0; i < value.length; i++) {
            config = config | (value[i] << (i * 8));
        }
        // Type codes match those used elsewhere: 1 means new alert and 2 means unread alert
        // status.
        int type;
        if (AlertUuids.NEW_ALERT.equals(uuid)) {
            type = 1;
        } else if (AlertUuids.UNREAD_ALERT_STATUS.equals(uuid)) {
            type = 2;
        } else {
            new StringBuilder(
                    "writeDescription() error, the characUuid is not correct")
                    .append(uuid);
            return;
        }
        new StringBuilder("writeDescription()-, type:").append(type)
                .append("value:").append(config);
        // Stored per type. onDescriptorReadRequest reads it back with getConfig using the same
        // type code.
        dataManager.setConfig(type, config);
    }

    @Override
    public void setBluetoothGattServer(BluetoothGattServer server) {
        // The notifier returns without sending anything until it holds a server, so it is updated
        // here as well.
        gattServer = server;
        if (notifier != null) {
            notifier.setGattServer(gattServer);
        }

    }


}
