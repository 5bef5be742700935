/*
 * Defines a Binder callback interface with one call, onEvent, which takes an int code and a Bundle
 * and returns a Bundle. Instances are handed to IFloatingService.registerNotify, so the other side
 * can deliver events to this process. Proxy.onEvent writes the token, code and Bundle, transacts
 * and reads back the exception marker and result. Stub.onTransact reads those values in the same
 * order, runs onEvent and writes the marker and result.
 */
package miuix.appcompat.app.floatingactivity.multiapp;

import android.os.Bundle;
import android.os.RemoteException;

public interface IServiceNotify extends android.os.IInterface {

    public android.os.Bundle onEvent(int code, Bundle data) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IServiceNotify {

        public Stub() {
            // As in IFloatingService.Stub, registering under DESCRIPTOR lets asInterface find this
            // object locally.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an miuix.appcompat.app.floatingactivity.multiapp.IServiceNotify interface,
         * generating a proxy if needed.
         */
        public static IServiceNotify asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local Stub is returned as itself, so calls within one process skip parceling.
            if (((iin != null) && (iin instanceof IServiceNotify))) {
                return ((IServiceNotify) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IServiceNotify {

            /**
             * The remote binder that onEvent transacts on; asBinder returns it.
             */
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public android.os.Bundle onEvent(int code, Bundle data) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                android.os.Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeBundle(data);
                    // Flags 0 block the caller until onEvent has run on the other side and the
                    // reply is filled.
                    mRemote.transact(Stub.TRANSACTION_onEvent, _data, _reply, 0);
                    // readBundle without a class loader uses the default one, so Parcelables in
                    // the reply need classes visible to it.
                    // The exception marker is read before the Bundle because onTransact writes it
                    // first.
                    _reply.readException();
                    _result = _reply.readBundle();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }

        /**
         * The transaction code picks the handling; only INTERFACE_TRANSACTION and
         * TRANSACTION_onEvent are served here.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int event;
                    event = data.readInt();
                    android.os.Bundle bundle;
                    // Read with the default class loader, the same way the proxy reads the reply.
                    bundle = data.readBundle();
                    android.os.Bundle result;
                    result = this.onEvent(event, bundle);
                    // The marker is written before the Bundle because Proxy.onEvent reads it in
                    // that order.
                    reply.writeNoException();
                    reply.writeBundle(result);
                    return true;
                }

            }
            // Codes that match no case leave the switch and get Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The only call code; Proxy.onEvent sends it and onTransact matches it.
         */
        static final int TRANSACTION_onEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    /**
     * Written by the proxy and checked by enforceInterface, and also the key for attachInterface
     * and queryLocalInterface.
     */
    public static final String DESCRIPTOR = "miuix.appcompat.app.floatingactivity.multiapp.IServiceNotify";
}
