/*
 * Binder IPC interface whose Stub.asInterface gives callers either the in-process implementation
 * or a Proxy that sends each call to the remote binder. Each Proxy method writes the interface
 * descriptor and its arguments in a fixed order, makes a blocking transact with its own
 * transaction code, rethrows any exception reported in the reply, and then decodes the result.
 * Each call takes its parcels from the pool and returns them in a finally block.
 */
package com.welderex.wear;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPhoneNumService extends IInterface {

    abstract class Stub extends Binder implements IPhoneNumService {

        public static IPhoneNumService asInterface(final IBinder binder) {

            if (null == binder) return null;

            // queryLocalInterface returns the local object only when the binder lives in this
            // process and was registered under this descriptor; otherwise calls go through a
            // Proxy.
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.xiaomi.simactivate.service.IPhoneNumService");
            if (null == queryLocalInterface || !(queryLocalInterface instanceof IPhoneNumService)) {

                return new Proxy(binder);
            }

            return (IPhoneNumService) queryLocalInterface;
        }

        private static class Proxy implements IPhoneNumService {

            private IBinder remote;

            Proxy(IBinder iBinder) {

                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {

                return this.remote;
            }

            @Override
            public Bundle getPhoneNumInfo(final int n, final String s, final int n2, final boolean b)
                    throws RemoteException {

                Bundle bundle = null;

                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();

                try {

                    // The token and the argument order (int, string, int, then the boolean as 1 or
                    // 0) must match what the service reads for transaction 2.
                    obtain.writeInterfaceToken("com.xiaomi.simactivate.service.IPhoneNumService");
                    obtain.writeInt(n);
                    obtain.writeString(s);
                    obtain.writeInt(n2);
                    obtain.writeInt((int) (b ? 1 : 0));

                    // Flag 0 makes this a two-way call that blocks until the service replies.
                    remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();

                    // A non-zero marker means a Bundle follows in the reply; zero leaves the
                    // result null.
                    int n3 = obtain2.readInt();
                    if (0 != n3) {

                        bundle = (Bundle) Bundle.CREATOR.createFromParcel(obtain2);
                    }

                    return bundle;
                } finally {

                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean checkSimState(int n, String string, int n2)
                    throws RemoteException {

                boolean b = true;

                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                try {
                    obtain.writeInterfaceToken("com.xiaomi.simactivate.service.IPhoneNumService");
                    obtain.writeInt(n);
                    obtain.writeString(string);
                    obtain.writeInt(n2);

                    remote.transact(3, obtain, obtain2, 0);

                    obtain2.readException();

                    // The reply carries the boolean as an int; zero means false and any other
                    // value means true.
                    if (0 == obtain2.readInt()) {

                        b = false;
                    }

                    return b;
                } finally {

                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean updatePhoneNum(int n, String string, int n2)
                    throws RemoteException {

                boolean b = true;

                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                try {
                    obtain.writeInterfaceToken("com.xiaomi.simactivate.service.IPhoneNumService");
                    obtain.writeInt(n);
                    obtain.writeString(string);
                    obtain.writeInt(n2);

                    // Same wire layout as checkSimState, but with transaction code 4.
                    remote.transact(4, obtain, obtain2, 0);

                    obtain2.readException();

                    if (0 == obtain2.readInt()) {

                        b = false;
                    }

                    return b;
                } finally {

                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    Bundle getPhoneNumInfo(final int n, final String s, final int n2, final boolean b)
            throws RemoteException;

    boolean checkSimState(int n, String s, int n2)
            throws RemoteException;

    boolean updatePhoneNum(int n, String s, int n2)
            throws RemoteException;
}
