/*
 * Owns the one GATT server shared by a set of LeServer objects, and drives the handler-based
 * sequence that opens it and adds their services. setServers flattens every server's services into
 * one ordered list and collects their callbacks for GattServerCallbackDispatcher.
 * openServerAndAddServices opens the server, hands it to each LeServer and starts adding services
 * through addNextService; further steps run as messages 0 to 3 on a ServerHandler. restartServices
 * and stopServices clear queued messages and post a fresh start or stop, and a restart does
 * nothing until setServers has been called.
 */
package com.mediatek.leprofiles;

import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LeServerController {

    private static final String TAG = "LeServerController";

    BluetoothManager bluetoothManager;
    BluetoothGattServer bluetoothGattServer;
    private Context mContext;
    
    protected static final boolean IS_ENABLED = true;
    
    private final static int MSG_START_SERVER = 0;
    private final static int MSG_STOP = 1;
    private final static int MSG_SERVICES_READY = 2;
    private final static int MSG_ADD_SERVICE = 3;

    private final static int ADD_SERVICE_DELAY_MS = 3000;
    private final static int RESTART_DELAY_MS = 200;
    private final static int RETRY_DELAY_MS = 500;
    private final static int MAX_RETRY_COUNT = 4;

    /**
     * Holds the services of all servers in setServers order, and serviceIndex points at the next
     * one to add.
     */
    private List services;
    List serverCallbacks;
    private List servers;
    /**
     * Counts failed opens since the last restart, and only restartServices resets it.
     */
    private int retryCount = 0;
    /**
     * Address of the one accepted peer, kept up to date by GattServerCallbackDispatcher.
     */
    String connectedAddress = null;
    int serviceIndex = 0;
 
    Handler mHandler;

    private static LeServerController instance = null;

    /**
     * Keeps the first context passed, and later calls ignore their argument.
     */
    public static LeServerController getInstance(Context context) {
        if( instance == null )
            instance = new LeServerController(context);
        return instance;
    }
    
    /**
     * Each call replaces both lists, so callbacks from earlier servers stop receiving events. A
     * null or empty list leaves both lists empty.
     */
    public void setServers(List servers) {
        this.servers = servers;
        services = new ArrayList();
        serverCallbacks = new ArrayList();
        
        if( this.servers == null || this.servers.size() <= 0 ) {
        }
        else {
            Iterator iterator = this.servers.iterator();
            while( iterator.hasNext() ) {
                LeServer server = (LeServer) iterator.next();
                services.addAll(server.getHardCodeProfileServices());
                serverCallbacks.add(server.getGattServerCallback());
            }
    
        }
    }

    private LeServerController(Context context) {
        mContext = context;
        bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        initHandler();
    }

    /**
     * Field initializers run before the constructor body, so the dispatcher gets this controller
     * before mContext is set. It reads the controller's fields only when events arrive.
     */
    private final BluetoothGattServerCallback mGattServerCallback = new GattServerCallbackDispatcher(this);

    final boolean addNextService() {

        // If services is still null because setServers was not called, nothing happens and false
        // is returned.
        if (services != null) {

            // Reaching the end of the list, or a null entry, ends the sequence and reports the
            // services as ready.
            if (serviceIndex >= services.size() ) {
                notifyServicesReady();
                return true;
            }
 
            // serviceIndex is only read here, and this method does not advance it.
            BluetoothGattService service = (BluetoothGattService) services.get(serviceIndex);
            
            if (service == null) {
                notifyServicesReady();
                return true;
            }
            
            try {
                if (bluetoothGattServer != null) {
                    Message msg = mHandler.obtainMessage(MSG_ADD_SERVICE);

                    // An accepted addition schedules message 3 for 3 seconds later, and
                    // onServiceAdded removes it on success. Nothing is scheduled while a stop or a
                    // start is queued.
                    if (bluetoothGattServer.addService(service)) {
                        if (!mHandler.hasMessages(MSG_STOP) && !mHandler.hasMessages(MSG_START_SERVER)) {
                            mHandler.sendMessageDelayed(msg, ADD_SERVICE_DELAY_MS);
                        }
                        return true;

                    } else {
                        // A rejected addition posts message 3 at once, and the method returns
                        // false.
                        if (!mHandler.hasMessages(MSG_STOP) && !mHandler.hasMessages(MSG_START_SERVER)) {
                            mHandler.sendMessage(msg);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                
                // On an exception the server is stopped and message 3 is queued behind the stop.
                if (!mHandler.hasMessages(MSG_STOP) && !mHandler.hasMessages(MSG_START_SERVER)) {
                    mHandler.obtainMessage(MSG_STOP).sendToTarget();
                    mHandler.obtainMessage(MSG_ADD_SERVICE).sendToTarget();
                }
            }

        }

        return false;
    }

    final boolean openServerAndAddServices() {

        boolean result = false;
        // The index is reset even when a server is already open and the call returns false.
        serviceIndex = 0;

        if (bluetoothGattServer != null) {
            return false;
        }

        try {
            bluetoothGattServer = bluetoothManager.openGattServer(mContext, mGattServerCallback);

            if (bluetoothGattServer != null) {
                result = addNextService();
                
            } else {
                // A failed open is retried every 500 ms unless a stop is queued. After four
                // retries, so on the fifth failed open, no further retry is scheduled.
                if (!mHandler.hasMessages(MSG_STOP)) {
                    if (retryCount >= MAX_RETRY_COUNT) {
                        GattServicesStatusChangeReceiver.setServiceStatus(true);
                    }else {
                        retryCount++;
                        Message msg = mHandler.obtainMessage(MSG_START_SERVER);
                        mHandler.sendMessageDelayed(msg, RETRY_DELAY_MS);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            bluetoothGattServer = null;
        }

        // Runs on every path after the open attempt, so each LeServer holds the new server, or
        // null after an exception.
        propagateGattServer();

        return result;
    }

    private void notifyServicesReady() {
        GattServicesStatusChangeReceiver.setServiceStatus(true);
    }

    final void propagateGattServer() {

        if( this.servers == null || this.servers.size() <= 0 ) {
        }
        else {
            Iterator iterator = this.servers.iterator();
            while( iterator.hasNext() ) {
                LeServer server = (LeServer) iterator.next();
                server.setBluetoothGattServer(bluetoothGattServer);
            }
        }
    }

    private void initHandler() {

        mHandler = new ServerHandler(this);
    }
    
    public boolean restartServices() {
        // Messages 0, 2 and 3 are cleared, but a queued stop is kept, so a stop posted earlier
        // still runs before the restart 200 ms later.
        if (mHandler != null && services != null) {
            
            if (mHandler.hasMessages(MSG_START_SERVER)) {
                mHandler.removeMessages(MSG_START_SERVER);
            }
            
            if (mHandler.hasMessages(MSG_SERVICES_READY)) {
                mHandler.removeMessages(MSG_SERVICES_READY);
            }
            
            if (mHandler.hasMessages(MSG_ADD_SERVICE)) {
                mHandler.removeMessages(MSG_ADD_SERVICE);
            }
            
            Message msg = mHandler.obtainMessage(MSG_START_SERVER);
            mHandler.sendMessageDelayed(msg, RESTART_DELAY_MS);
            retryCount = 0;
        }
        
        return true;
    }
    
    public void stopServices() {
        // The status becomes false at once, before the queued stop runs.
        GattServicesStatusChangeReceiver.setServiceStatus(false);
        if (mHandler != null) {

            if (mHandler.hasMessages(MSG_STOP)) {
                mHandler.removeMessages(MSG_STOP);
            }

            if (mHandler.hasMessages(MSG_START_SERVER)) {
                mHandler.removeMessages(MSG_START_SERVER);
            }

            if (mHandler.hasMessages(MSG_SERVICES_READY)) {
                mHandler.removeMessages(MSG_SERVICES_READY);
            }
            
            if (mHandler.hasMessages(MSG_ADD_SERVICE)) {
                mHandler.removeMessages(MSG_ADD_SERVICE);
            }

            // All pending messages were cleared above, so exactly one stop is queued.
            mHandler.obtainMessage(MSG_STOP).sendToTarget();
        }
    }
}
