/*
 * Defines the client side of a Binder interface to an activation service in another process.
 * Callers obtain an ActivateService from Stub.asInterface. It returns the object itself when the
 * binder belongs to this process, and otherwise wraps the binder in Proxy. Each Proxy method
 * writes the interface descriptor and its arguments into a Parcel in a fixed order, sends them
 * under its own transaction code, and rethrows any exception the remote side reports. The argument
 * order and the codes must match the remote side exactly. Only getFeatureStatus reads a value
 * back; the other calls pass an IActivateServiceResponse binder that the remote side can call
 * back.
 */
package com.xiaomi.accountsdk.activate;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ActivateService extends IInterface {

    public static abstract class Stub extends Binder implements ActivateService {

        private static class Proxy implements ActivateService {
            /**
             * Binder of the remote service; every call is sent through it, and asBinder hands it
             * back unchanged.
             */
            private IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public void activate(int slot, int id, String key, String value, IActivateServiceResponse response, int mode, boolean enabled) throws RemoteException {
                // Both parcels come from Parcel's pool, so the finally block recycles them even
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The remote side checks this descriptor before reading the arguments, so it
                    // must be written first and must match the descriptor the receiver expects.
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    data.writeInt(slot);
                    data.writeInt(id);
                    data.writeString(key);
                    data.writeString(value);
                    // A null response goes over as a null binder, so the remote side gets no
                    // callback object instead of the call failing here.
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    data.writeInt(mode);
                    // Booleans travel as ints: enabled=true is sent as 1 and false as 0.
                    data.writeInt(enabled ? 1 : 0);
                    // Code 1 selects activate on the remote side; flags 0 makes the call block
                    // until the reply parcel is filled.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows here any exception the remote side wrote into the reply header;
                    // nothing else in the reply is read for this void call.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void syncActivateInfo(int slot, int id, IActivateServiceResponse response, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    data.writeInt(slot);
                    data.writeInt(id);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    // A presence marker comes before the bundle: 1 followed by its contents, or a
                    // lone 0 for null, so the reader knows whether to build a Bundle.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 13 selects syncActivateInfo; it shares the write order slot, id,
                    // response, bundle marker with the receiver.
                    this.remote.transact(13, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void queryActivateStatus(int slot, IActivateServiceResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    data.writeInt(slot);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    // Code 2 selects queryActivateStatus.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getFeatureStatus(int slot, String feature) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    data.writeInt(slot);
                    data.writeString(feature);
                    // Code 14 selects getFeatureStatus, the only call here that waits for a value.
                    this.remote.transact(14, data, reply, 0);
                    reply.readException();
                    // The status int comes after the exception header, so readException must run
                    // first or this would read the header instead.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(int slot, IActivateServiceResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    data.writeInt(slot);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    // Code 10 selects registerCallback; it writes the same slot and response pair
                    // as queryActivateStatus but uses a different code.
                    this.remote.transact(10, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Returns null for a null binder. If the binder has a local interface under this
         * descriptor that is an ActivateService, calls go straight to that object without
         * parceling; otherwise each call goes through a new Proxy.
         */
        public static ActivateService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.xiaomi.accountsdk.activate.IActivateService");
            if (localInterface == null || !(localInterface instanceof ActivateService)) {
                return new Proxy(binder);
            }
            return (ActivateService) localInterface;
        }
    }

    void activate(int slot, int id, String key, String value, IActivateServiceResponse response, int mode, boolean enabled) throws RemoteException;

    void queryActivateStatus(int slot, IActivateServiceResponse response) throws RemoteException;

    void registerCallback(int slot, IActivateServiceResponse response) throws RemoteException;

    int getFeatureStatus(int slot, String feature) throws RemoteException;

    void syncActivateInfo(int slot, int id, IActivateServiceResponse response, Bundle data) throws RemoteException;

}
