/*
 * Defines the callback that a caller passes to ActivateService, through which the remote side
 * reports either onResult with a Bundle or onError with a code and message. Stub is the receiving
 * end: its constructor registers it as the local interface under the descriptor, and onTransact
 * unpacks incoming parcels and calls the subclass's onResult or onError. Proxy is the sending end,
 * used when asInterface gets a binder from another process. Both calls are one-way, so the sender
 * does not wait and gets no reply or remote exception.
 */
package com.xiaomi.accountsdk.activate;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IActivateServiceResponse extends IInterface {

    public static abstract class Stub extends Binder implements IActivateServiceResponse {

        private static class Proxy implements IActivateServiceResponse {
            /**
             * Binder of the callback's owner; each Proxy call is sent through it.
             */
            private IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onError(int code, String message) {
                // Only a request parcel is needed, because one-way calls take a null reply.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateServiceResponse");
                    data.writeInt(code);
                    data.writeString(message);
                    // FLAG_ONEWAY returns once the call is queued. Code 2 must match case 2 in
                    // onTransact.
                    this.remote.transact(2, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // The remote side is gone; there is no one left to notify.
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onResult(Bundle bundle) {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateServiceResponse");
                    // Same presence marker as on the receiving side: 1 then the bundle, or 0 for
                    // null.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // The remote side is gone; there is no one left to notify.
                } finally {
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registering the descriptor makes queryLocalInterface return this stub, so
            // asInterface in the same process hands back the object itself.
            attachInterface(this, "com.xiaomi.accountsdk.activate.IActivateServiceResponse");
        }

        /**
         * Null gives null; a binder from this process gives the stub itself; any other binder gets
         * a new Proxy.
         */
        public static IActivateServiceResponse asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.xiaomi.accountsdk.activate.IActivateServiceResponse");
            if (localInterface == null || !(localInterface instanceof IActivateServiceResponse)) {
                return new Proxy(binder);
            }
            return (IActivateServiceResponse) localInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Checks the descriptor token that Proxy wrote before reading any argument.
                    data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateServiceResponse");
                    // A marker of 0 becomes a null bundle, mirroring how Proxy.onResult writes a
                    // null bundle.
                    onResult(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    return true;
                case 2:
                    data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateServiceResponse");
                    // Arguments are read in the order Proxy.onError writes them: first the code,
                    // then the message.
                    onError(data.readInt(), data.readString());
                    return true;
                case 1598968902:
                    // Answers this code with the descriptor string in the reply.
                    reply.writeString("com.xiaomi.accountsdk.activate.IActivateServiceResponse");
                    return true;
                default:
                    // Binder itself handles any code this interface does not define.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void onError(int code, String message);

    void onResult(Bundle bundle);
}
