/*
 * Defines a Binder interface for a floating-window service. It has four calls: register an
 * IServiceNotify callback for an action string, unregister that callback, send an int event with a
 * Bundle and get a Bundle back, and set a named int option. Proxy writes the interface token and
 * the arguments into a Parcel and transacts under that method's code. It then reads the exception
 * marker and any result. Stub.onTransact reads the same values in the same order, calls the
 * implementation and writes the marker and result back. asInterface picks between a local object
 * and a new Proxy for the binder it is given.
 */
package miuix.appcompat.app.floatingactivity.multiapp;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IFloatingService extends android.os.IInterface {
    /**
     * The callback travels as a binder, so the service side receives an object it can call back
     * through IServiceNotify. The int result comes from the implementation.
     */
    public int registerNotify(miuix.appcompat.app.floatingactivity.multiapp.IServiceNotify notify, String action) throws android.os.RemoteException;

    public android.os.Bundle sendRequest(int event, android.os.Bundle data) throws android.os.RemoteException;

    public void setOption(String name, int option) throws android.os.RemoteException;

    public void unregisterNotify(miuix.appcompat.app.floatingactivity.multiapp.IServiceNotify notify, String action) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IFloatingService {

        public Stub() {
            // Registering this object under DESCRIPTOR makes queryLocalInterface(DESCRIPTOR) on
            // this binder return it, which asInterface relies on to detect a same-process service.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. When the binder's local interface for DESCRIPTOR is an
         * IFloatingService, the binder itself is cast and returned, so calls go directly with no
         * parceling. Any other binder is wrapped in a new Proxy.
         */
        public static IFloatingService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            if (obj.queryLocalInterface(DESCRIPTOR) instanceof IFloatingService) {
                return (IFloatingService) obj;
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, @NonNull Parcel data, @Nullable android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Every case below writes into reply, so a call without a reply parcel goes straight
            // to Binder's default handling.
            if (reply == null) {
                return super.onTransact(code, data, null, flags);
            }

            switch (code) {
                // Answers with the descriptor so a caller can check which interface this binder
                // implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_sendRequest: {
                    // Checks the token that the proxy wrote first with writeInterfaceToken; a
                    // different token makes enforceInterface throw SecurityException before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int event;
                    event = data.readInt();
                    // The Bundle is read with this class's loader, so Parcelable values whose
                    // classes that loader can see can be unpacked.
                    android.os.Bundle in;
                    in = data.readBundle(getClass().getClassLoader());
                    android.os.Bundle result = this.sendRequest(event, in);
                    // The no-exception marker is written before the result Bundle, where Binder
                    // writes an exception thrown by the call. Proxy.sendRequest reads in that same
                    // order, so both sides must change together.
                    reply.writeNoException();
                    reply.writeBundle(result);
                    return true;
                }

                case TRANSACTION_registerNotify: {
                    data.enforceInterface(DESCRIPTOR);
                    miuix.appcompat.app.floatingactivity.multiapp.IServiceNotify notify;
                    // A null binder gives a null notify. A binder from another process comes back
                    // as an IServiceNotify.Proxy.
                    notify = miuix.appcompat.app.floatingactivity.multiapp.IServiceNotify.Stub.asInterface(data.readStrongBinder());
                    String action;
                    action = data.readString();
                    int _result;
                    _result = this.registerNotify(notify, action);
                    // Same order as Proxy.registerNotify: the exception marker first, then the
                    // int result.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_unregisterNotify: {
                    data.enforceInterface(DESCRIPTOR);
                    miuix.appcompat.app.floatingactivity.multiapp.IServiceNotify notify;
                    notify = miuix.appcompat.app.floatingactivity.multiapp.IServiceNotify.Stub.asInterface(data.readStrongBinder());
                    String action;
                    action = data.readString();
                    // There is no result, but the marker is still written because
                    // Proxy.unregisterNotify calls readException on the reply.
                    this.unregisterNotify(notify, action);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_setOption: {
                    data.enforceInterface(DESCRIPTOR);
                    String name;
                    name = data.readString();
                    int option;
                    option = data.readInt();
                    // The name is read before the option, the same order in which Proxy.setOption
                    // writes them.
                    this.setOption(name, option);
                    reply.writeNoException();
                    return true;
                }

                default: {
                    // Codes not listed here go to Binder, which handles its own system codes.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IFloatingService {
            /**
             * The binder that every call transacts on; asBinder hands it back unchanged.
             */
            public final android.os.IBinder remote;

            public Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public android.os.Bundle sendRequest(int event, android.os.Bundle data) throws android.os.RemoteException {
                // Both parcels come from the pool and go back in the finally block, even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                android.os.Bundle _result;
                try {
                    // The token must be the first value, because the stub's enforceInterface reads
                    // it before anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(event);
                    _data.writeBundle(data);
                    // Flags 0 make this a blocking call that waits for the stub to fill _reply.
                    remote.transact(TRANSACTION_sendRequest, _data, _reply, 0);
                    // The exception marker is read before the result, mirroring the stub, which
                    // writes it first; an exception from the remote call is thrown here.
                    _reply.readException();
                    _result = _reply.readBundle(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int registerNotify(miuix.appcompat.app.floatingactivity.multiapp.IServiceNotify notify, String action) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null notify is sent as a null binder, which the stub's asInterface turns
                    // back into null.
                    _data.writeStrongBinder((((notify != null)) ? (notify.asBinder()) : (null)));
                    _data.writeString(action);
                    remote.transact(TRANSACTION_registerNotify, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
                return _result;
            }

            @Override
            public void unregisterNotify(IServiceNotify notify, String action) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((notify != null)) ? (notify.asBinder()) : (null)));
                    _data.writeString(action);
                    remote.transact(TRANSACTION_unregisterNotify, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public void setOption(String name, int option) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeInt(option);
                    remote.transact(TRANSACTION_setOption, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }
        }

        /**
         * Proxy and Stub both use these codes, so each code must name the same method on both ends
         * of a connection. With FIRST_CALL_TRANSACTION at 1, sendRequest is 2 and setOption is 5.
         */
        static final int TRANSACTION_sendRequest = (FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_registerNotify = (FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_unregisterNotify = (FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_setOption = (FIRST_CALL_TRANSACTION + 4);
    }

    /**
     * Every proxy call writes this token and the stub checks it; it is also the key used by
     * attachInterface and queryLocalInterface.
     */
    public static final String DESCRIPTOR = "miuix.appcompat.app.floatingactivity.multiapp.IFloatingService";
}
