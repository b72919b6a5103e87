/*
 * Binder IPC contract for five account-login operations, with a Stub that unmarshals incoming
 * transactions and dispatches them to the abstract methods, and a Proxy that marshals the same
 * calls across a remote IBinder. Each operation has a fixed transaction code (1 passwordLogin, 2
 * notificationLoginEnd, 3 step2Login, 4 updateAccount, 5 queryNotificationAuth), and
 * Stub.onTransact and the Proxy methods must agree on these codes and on the order in which fields
 * are written and read. Every nullable parcelable is sent as an int flag (1 present, 0 null)
 * followed by its body. Every reply starts with the exception header that writeNoException writes
 * and readException reads. Callers get an implementation through Stub.asInterface, and service
 * code subclasses Stub.
 */
package com.welderex.wear;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.MiLoginResult;
import com.xiaomi.accountsdk.account.data.NotificationAuthResult;
import com.xiaomi.accountsdk.account.data.NotificationLoginEndParams;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;

public interface MiPassportUIController extends IInterface {

    /**
     * Code 2; returns the login result the service sent back, or null when the service returned
     * null.
     */
    MiLoginResult notificationLoginEnd(NotificationLoginEndParams params) throws RemoteException;

    /**
     * Code 5; the account string is written without a presence flag, so a null account reaches the
     * service as null.
     */
    NotificationAuthResult queryNotificationAuth(String account) throws RemoteException;

    /**
     * Code 1; params may be null, which is sent as a 0 flag with no body.
     */
    MiLoginResult passwordLogin(PasswordLoginParams params) throws RemoteException;

    /**
     * Code 3; null params are handled the same way as in passwordLogin.
     */
    MiLoginResult step2Login(Step2LoginParams params) throws RemoteException;

    /**
     * Code 4; the reply carries only the exception header and no result value.
     */
    void updateAccount(AccountInfo accountInfo) throws RemoteException;

    /**
     * Service-side base: a subclass implements the five methods, and the binding client receives
     * the instance as its IBinder.
     */
    public static abstract class Stub extends Binder implements MiPassportUIController {

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface returns this
            // instance, which lets asInterface skip the Proxy within the same process.
            attachInterface(this, "com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
        }

        /**
         * Returns null for a null binder, and returns the local object when the binder lives in
         * this process and implements this interface. Otherwise it returns a new Proxy wrapping
         * the binder.
         */
        public static MiPassportUIController asInterface(IBinder binder) {
            IInterface iInterface;
            if (binder == null) return null;
            iInterface = binder.queryLocalInterface("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
            // A local interface of some other type also falls back to a Proxy instead of failing
            // on the cast.
            if (iInterface == null || !(iInterface instanceof MiPassportUIController))
                return new Proxy(binder);
            return (MiPassportUIController) iInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true once the reply for a handled code is complete; any code not listed is
         * passed to Binder.onTransact for its default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);

                // For this code the reply is only the descriptor string, with no exception header.
                case 1598968902:
                    reply.writeString("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
                    return true;

                case 1:
                    // Rejects the call if the caller's interface token does not match the
                    // descriptor, before any argument is read.
                    data.enforceInterface("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
                    PasswordLoginParams passwordLoginParams;
                    // A 0 flag means the Proxy sent null, so no body follows and the method
                    // receives null.
                    if (data.readInt() != 0)
                        passwordLoginParams = PasswordLoginParams.CREATOR.createFromParcel(data);
                    else
                        passwordLoginParams = null;
                    MiLoginResult passwordLoginResult = passwordLogin(passwordLoginParams);
                    // The exception header must come before the result flag because the Proxy
                    // calls readException before readInt.
                    reply.writeNoException();
                    if (passwordLoginResult != null) {
                        reply.writeInt(1);
                        // The reply side marshals results with flag 1, while the Proxy writes
                        // arguments with flag 0.
                        passwordLoginResult.writeToParcel(reply, 1);
                        return true;
                    }
                    reply.writeInt(0);
                    return true;

                case 2:
                    data.enforceInterface("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
                    NotificationLoginEndParams notificationLoginEndParams;
                    if (data.readInt() != 0)
                        notificationLoginEndParams = NotificationLoginEndParams.CREATOR.createFromParcel(data);
                    else
                        notificationLoginEndParams = null;
                    MiLoginResult notificationLoginResult = notificationLoginEnd(notificationLoginEndParams);
                    reply.writeNoException();
                    if (notificationLoginResult != null) {
                        reply.writeInt(1);
                        notificationLoginResult.writeToParcel(reply, 1);
                        return true;
                    }
                    reply.writeInt(0);
                    return true;

                case 3:
                    data.enforceInterface("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
                    Step2LoginParams step2LoginParams;
                    if (data.readInt() != 0)
                        step2LoginParams = Step2LoginParams.CREATOR.createFromParcel(data);
                    else
                        step2LoginParams = null;
                    MiLoginResult step2LoginResult = step2Login(step2LoginParams);
                    reply.writeNoException();
                    if (step2LoginResult != null) {
                        reply.writeInt(1);
                        step2LoginResult.writeToParcel(reply, 1);
                        return true;
                    }
                    reply.writeInt(0);
                    return true;

                case 4:
                    data.enforceInterface("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
                    AccountInfo accountInfo;
                    if (data.readInt() != 0)
                        accountInfo = AccountInfo.CREATOR.createFromParcel(data);
                    else
                        accountInfo = null;
                    // There is no result to write; the Proxy reads only the exception header.
                    updateAccount(accountInfo);
                    reply.writeNoException();
                    return true;

                case 5:
                    data.enforceInterface("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
                    // The string is read directly with no presence flag, matching
                    // Proxy.queryNotificationAuth, which uses writeString.
                    NotificationAuthResult notificationAuthResult = queryNotificationAuth(data.readString());
                    reply.writeNoException();
                    if (notificationAuthResult != null) {
                        reply.writeInt(1);
                        notificationAuthResult.writeToParcel(reply, 1);
                        return true;
                    }
                    reply.writeInt(0);
                    return true;
            }
        }

        private static class Proxy implements MiPassportUIController {
            /**
             * The remote binder; asBinder returns it so the Proxy can be passed on again.
             */
            private IBinder remote;

            Proxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public MiLoginResult notificationLoginEnd(NotificationLoginEndParams params) throws RemoteException {
                // parcel2 holds the request and parcel1 the reply; both come from the Parcel pool
                // and are recycled in the finally block, even when transact or readException
                // throws.
                Parcel parcel2 = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    // The token must come first, because onTransact calls enforceInterface before
                    // it reads anything else.
                    parcel2.writeInterfaceToken("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
                    if (params != null) {
                        parcel2.writeInt(1);
                        params.writeToParcel(parcel2, 0);
                    } else {
                        parcel2.writeInt(0);
                    }
                    // Flags 0 make this a blocking call that waits for the reply.
                    remote.transact(2, parcel2, parcel1, 0);
                    // Rethrows any exception the service reported in the reply header, before the
                    // result is read.
                    parcel1.readException();
                    MiLoginResult result;
                    // Mirrors the Stub's reply: a 0 flag means the service returned null.
                    if (parcel1.readInt() != 0)
                        result = MiLoginResult.CREATOR.createFromParcel(parcel1);
                    else
                        result = null;
                    return result;
                } finally {
                    // Recycling happens only after the result has been read, on every exit path.
                    parcel1.recycle();
                    parcel2.recycle();
                }
            }

            @Override
            public NotificationAuthResult queryNotificationAuth(String account)
                    throws RemoteException {
                Parcel parcel2 = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel2.writeInterfaceToken("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
                    parcel2.writeString(account);
                    // Code 5 must match case 5 in onTransact.
                    remote.transact(5, parcel2, parcel1, 0);
                    parcel1.readException();
                    NotificationAuthResult result;
                    if (parcel1.readInt() != 0)
                        result = NotificationAuthResult.CREATOR.createFromParcel(parcel1);
                    else
                        result = null;
                    return result;
                } finally {
                    parcel1.recycle();
                    parcel2.recycle();
                }
            }

            @Override
            public MiLoginResult passwordLogin(PasswordLoginParams params) throws RemoteException {
                Parcel parcel2 = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel2.writeInterfaceToken("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
                    if (params != null) {
                        parcel2.writeInt(1);
                        params.writeToParcel(parcel2, 0);
                    } else {
                        parcel2.writeInt(0);
                    }
                    // Code 1 must match case 1 in onTransact.
                    remote.transact(1, parcel2, parcel1, 0);
                    parcel1.readException();
                    MiLoginResult result;
                    if (parcel1.readInt() != 0)
                        result = MiLoginResult.CREATOR.createFromParcel(parcel1);
                    else
                        result = null;
                    return result;
                } finally {
                    parcel1.recycle();
                    parcel2.recycle();
                }
            }

            @Override
            public MiLoginResult step2Login(Step2LoginParams params) throws RemoteException {
                Parcel parcel2 = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel2.writeInterfaceToken("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
                    if (params != null) {
                        parcel2.writeInt(1);
                        params.writeToParcel(parcel2, 0);
                    } else {
                        parcel2.writeInt(0);
                    }
                    // Code 3 must match case 3 in onTransact.
                    remote.transact(3, parcel2, parcel1, 0);
                    parcel1.readException();
                    MiLoginResult result;
                    if (parcel1.readInt() != 0)
                        result = MiLoginResult.CREATOR.createFromParcel(parcel1);
                    else
                        result = null;
                    return result;
                } finally {
                    parcel1.recycle();
                    parcel2.recycle();
                }
            }

            @Override
            public void updateAccount(AccountInfo accountInfo) throws RemoteException {
                Parcel parcel2 = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel2.writeInterfaceToken("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
                    if (accountInfo != null) {
                        parcel2.writeInt(1);
                        accountInfo.writeToParcel(parcel2, 0);
                    } else {
                        parcel2.writeInt(0);
                    }
                    // Code 4 must match case 4. Even with no return value the call blocks, and
                    // readException still surfaces service-side failures.
                    remote.transact(4, parcel2, parcel1, 0);
                    parcel1.readException();
                    return;
                } finally {
                    parcel1.recycle();
                    parcel2.recycle();
                }
            }
        }
    }
}
