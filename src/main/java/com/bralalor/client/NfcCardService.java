package com.bralalor.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * The NFC card interface BralalorNFCService gives bound apps (written as an AIDL interface comes out):
 * each call takes a map of arguments ("aid", "businessId", ...) and answers a JSON text
 * {resultCode, resultMsg, data}.
 */
public interface NfcCardService extends IInterface {

    String deleteCard(Map args) throws RemoteException;

    String getSeid(Map args) throws RemoteException;

    String queryCardInfo(Map args) throws RemoteException;

    String getServiceStatus(Map args) throws RemoteException;

    String issueCard(Map args) throws RemoteException;

    String preIssueCard(Map args) throws RemoteException;

    String recharge(Map args) throws RemoteException;

    abstract class Stub extends Binder implements NfcCardService {
        private static final String DESCRIPTOR = "com.bralalor.client.NumberPickerDialog";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Codes 1..7 in the order the methods are declared; each reads the argument map and writes the answer. */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 6) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Map args = data.readHashMap(getClass().getClassLoader());
            String result;
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: result = deleteCard(args); break;
                case 1: result = getSeid(args); break;
                case 2: result = queryCardInfo(args); break;
                case 3: result = getServiceStatus(args); break;
                case 4: result = issueCard(args); break;
                case 5: result = preIssueCard(args); break;
                default: result = recharge(args); break;
            }
            reply.writeNoException();
            reply.writeString(result);
            return true;
        }
    }
}
