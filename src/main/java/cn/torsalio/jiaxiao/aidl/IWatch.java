/*
 * Defines a remote interface over Android's Binder. A client sends a transaction code with a
 * parcel, and the Stub's onTransact checks the interface token, calls the matching abstract method
 * and writes the result back. Each method maps to one code counted up from FIRST_CALL_TRANSACTION,
 * so the calling side must use the same codes and the same parcel layout. A service subclasses
 * Stub and implements the six methods.
 */
package cn.torsalio.jiaxiao.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The interface WatchService offers to a bound client: whether the chat connection is up and
 * logged in, the server addresses in use, and the switch and file of the connection watch log.
 * {@link Stub} is the service side.
 */
public interface IWatch extends IInterface {

    boolean isConnected() throws RemoteException;

    boolean isAuthenticated() throws RemoteException;

    List<String> getServerURL() throws RemoteException;

    void setWatchToggle(boolean toggle) throws RemoteException;

    void clearWatchFile() throws RemoteException;

    String getTestValue() throws RemoteException;

    abstract class Stub extends Binder implements IWatch {

        /**
         * The interface token: callers write it first in each request parcel, and enforceInterface
         * rejects a parcel that carries another token.
         */
        private static final String DESCRIPTOR = "cn.torsalio.jiaxiao.aidl.IWatch";

        /**
         * Codes are consecutive in declaration order; inserting a method in the middle shifts
         * every later code and breaks callers that still use the old numbers.
         */
        static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_isAuthenticated = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getServerURL = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setWatchToggle = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_clearWatchFile = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getTestValue = IBinder.FIRST_CALL_TRANSACTION + 5;

        /**
         * attachInterface registers this object under DESCRIPTOR, so a lookup of the interface in
         * the same process gets this object directly instead of going through transactions.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answered with the token alone; no method runs.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_isConnected:
                    data.enforceInterface(DESCRIPTOR);
                    boolean connected = isConnected();
                    // writeNoException comes before the result because the caller reads the
                    // exception header first; booleans travel as the int 1 or 0.
                    reply.writeNoException();
                    reply.writeInt(connected ? 1 : 0);
                    return true;
                case TRANSACTION_isAuthenticated:
                    data.enforceInterface(DESCRIPTOR);
                    boolean authenticated = isAuthenticated();
                    reply.writeNoException();
                    reply.writeInt(authenticated ? 1 : 0);
                    return true;
                case TRANSACTION_getServerURL:
                    data.enforceInterface(DESCRIPTOR);
                    List<String> urls = getServerURL();
                    reply.writeNoException();
                    reply.writeStringList(urls);
                    return true;
                case TRANSACTION_setWatchToggle:
                    data.enforceInterface(DESCRIPTOR);
                    // The flag arrives as an int; any value other than 0 means on.
                    setWatchToggle(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_clearWatchFile:
                    data.enforceInterface(DESCRIPTOR);
                    clearWatchFile();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getTestValue:
                    data.enforceInterface(DESCRIPTOR);
                    String value = getTestValue();
                    reply.writeNoException();
                    reply.writeString(value);
                    return true;
                default:
                    // Other codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
