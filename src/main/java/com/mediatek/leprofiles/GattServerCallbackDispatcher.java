/*
 * Serves as the one GATT server callback and hands each event to every callback collected by
 * LeServerController. It tracks a single peer: a connection is accepted only from the address of
 * WearableManager's LE remote device, which is stored in the controller's connectedAddress. Read,
 * write and execute-write requests from any other device are dropped. Callbacks are called in list
 * order, and the dispatcher sends no GATT response itself. Successful service additions also steer
 * the controller's add-service sequence by changing messages on its handler.
 */
package com.mediatek.leprofiles;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.mediatek.wearable.WearableManager;

import java.util.Iterator;

class GattServerCallbackDispatcher extends BluetoothGattServerCallback {

    /**
     * Shared with the controller: connectedAddress and serverCallbacks are read and written
     * directly through this reference.
     */
    final LeServerController controller;
    
    GattServerCallbackDispatcher( LeServerController controller ) {
        this.controller = controller;
    }
    
    @Override
    public void onCharacteristicReadRequest(
            BluetoothDevice device, int requestId, int offset,
            BluetoothGattCharacteristic characteristic) {

        // With no connected peer, connectedAddress is null and equals returns false, so every
        // request is dropped.
        if( device.getAddress().equals( controller.connectedAddress ) == false ) {
            return;
        }

        // A characteristic that is not attached to a service is not forwarded.
        if( characteristic == null || characteristic.getService() == null ) {
            return;
        }
 
        // The list stays null until setServers is called, and until then the request reaches no
        // callback.
        if( controller.serverCallbacks == null ) {
        }
        else {
            Iterator iterator = controller.serverCallbacks.iterator();
            while( iterator.hasNext() ) {
                BluetoothGattServerCallback callback = (BluetoothGattServerCallback) iterator.next();
                callback.onCharacteristicReadRequest(device, requestId, offset, characteristic);
            }
        }
    }

    @Override
    public void onCharacteristicWriteRequest(
            BluetoothDevice device, int requestId,
            BluetoothGattCharacteristic characteristic, boolean preparedWrite,
            boolean responseNeeded, int offset, byte[] value) {

        if( device.getAddress().equals( controller.connectedAddress ) == false ) {
            return;
        }

        if( characteristic == null || characteristic.getService() == null ) {
            return;
        }
        
        if( controller.serverCallbacks == null ) {
        }
        else {
            Iterator iterator = controller.serverCallbacks.iterator();
            while( iterator.hasNext() ) {
                BluetoothGattServerCallback callback = (BluetoothGattServerCallback) iterator.next();
                callback.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value);
            }
        }
         
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status,
            int newState) {
        String address = device.getAddress();

        // A connect is accepted only from the expected LE remote device. Its address becomes the
        // one all later requests are checked against, and it is stored before forwarding so that
        // callbacks already see it.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            if (address.equals(WearableManager.getInstance().getLERemoteDevice().getAddress()) == false) {
                return;
            } else {
                controller.connectedAddress = address;
            }
        }

        // Any state other than connected counts as a disconnect, but only for the tracked peer.
        // The address is cleared before forwarding, and changes from other devices are not
        // forwarded.
        if (newState != BluetoothProfile.STATE_CONNECTED) {
            if( address.equals(controller.connectedAddress) == false ) {
                return;
            } else {
                controller.connectedAddress = null;
            }
        }

        if( controller.serverCallbacks == null ) {
        }
        else {
            Iterator iterator = controller.serverCallbacks.iterator();
            while( iterator.hasNext() ) {
                BluetoothGattServerCallback callback = (BluetoothGattServerCallback) iterator.next();
                callback.onConnectionStateChange(device, status, newState);
            }
        }
        
    }

    @Override
    public void onDescriptorReadRequest(BluetoothDevice device, int requestId,
            int offset, BluetoothGattDescriptor descriptor) {
        
        if( device.getAddress().equals( controller.connectedAddress ) == false ) {
            return;
        }

        // The descriptor must belong to a characteristic that belongs to a service; otherwise it
        // is not forwarded.
        if ( descriptor == null || descriptor.getCharacteristic() == null
                || descriptor.getCharacteristic().getService() == null) {
            return;
        }

        if( controller.serverCallbacks == null ) {
        }
        else {
            Iterator iterator = controller.serverCallbacks.iterator();
            while( iterator.hasNext() ) {
                BluetoothGattServerCallback callback = (BluetoothGattServerCallback) iterator.next();
                callback.onDescriptorReadRequest(device, requestId, offset, descriptor);
            }
        }
    }

    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device,
            int requestId, BluetoothGattDescriptor descriptor,
            boolean preparedWrite, boolean responseNeeded, int offset,
            byte[] value) {

        if( device.getAddress().equals( controller.connectedAddress ) == false ) {
            return;
        }

        
        if (descriptor == null || descriptor.getCharacteristic() == null
                || descriptor.getCharacteristic().getService() == null) {
            return;
        }

        if( controller.serverCallbacks == null ) {
        }
        else {
            Iterator iterator = controller.serverCallbacks.iterator();
            while( iterator.hasNext() ) {
                BluetoothGattServerCallback callback = (BluetoothGattServerCallback) iterator.next();
                callback.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value);
            }
        }
        
    }

    @Override
    public void onExecuteWrite(BluetoothDevice device, int requestId,
            boolean execute) {

        // Execute-write carries no attribute, so only the device check applies.
        if( device.getAddress().equals( controller.connectedAddress ) == false ) {
            return;
        }
        
        if( controller.serverCallbacks == null ) {
        }
        else {
            Iterator iterator = controller.serverCallbacks.iterator();
            while( iterator.hasNext() ) {
                BluetoothGattServerCallback callback = (BluetoothGattServerCallback) iterator.next();
                callback.onExecuteWrite(device, requestId, execute);
            }
        }
    }

    @Override
    public void onServiceAdded(int status, BluetoothGattService service) {
        // A failed addition is neither forwarded nor acted on here, so any delayed message 3 from
        // addNextService stays queued.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // message codes: 0 start server, 1 stop, 2 services ready, 3 add service
            if (controller.mHandler.hasMessages(3)) {
                controller.mHandler.removeMessages(3);
            }
            
            // Services-ready is not posted while a start or a stop is queued.
            if (!controller.mHandler.hasMessages(0) && !controller.mHandler.hasMessages(1)) {
                controller.mHandler.obtainMessage(2).sendToTarget();
            }

            if( controller.serverCallbacks != null ) {
                Iterator iterator = controller.serverCallbacks.iterator();
                while( iterator.hasNext() ) {
                    BluetoothGattServerCallback callback = (BluetoothGattServerCallback) iterator.next();
                    callback.onServiceAdded(status, service);
                }
            }
        }
    }

}
