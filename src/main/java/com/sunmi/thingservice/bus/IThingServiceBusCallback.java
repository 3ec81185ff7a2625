/*
 * Binder interface through which the thing service calls an adapter with a command, a property get
 * or a property set, each carried as one string. On the receiving side, Stub.onTransact checks the
 * interface token and calls the matching method. asInterface returns the object itself when the
 * binder lives in this process; otherwise it wraps the binder in Proxy, which writes the token and
 * the string and sends the call one-way. Proxy writes exactly what onTransact reads, so the
 * descriptor and transaction codes must agree on both sides.
 */
package com.sunmi.thingservice.bus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The remote call through which thing service calls the adapter back.
 */
public interface IThingServiceBusCallback extends IInterface {
    /**
     * Execute a command on the adapter.
     *
     * @param commandData command data
     * @throws RemoteException
     */
    void executeAdapter(String commandData) throws RemoteException;

    void getProperty(String propertyData) throws RemoteException;

    void setProperty(String propertyData) throws RemoteException;

    /**
     * Local-side IBinder implementation of the {@link IThingServiceBusCallback} interface.
     */
    abstract class Stub extends Binder implements IThingServiceBusCallback {
        /**
         * Proxy writes this token and enforceInterface checks it, so a different value on either
         * side makes every call be rejected.
         */
        private static final String DESCRIPTOR = "com.sunmi.thingservice.bus.IThingServiceBusCallback";

        /**
         * Proxy sends these numbers and onTransact switches on them. Renumbering only one side
         * would route calls to the wrong method.
         */
        static final int TRANSACTION_executeAdapter = 1;
        static final int TRANSACTION_getProperty = 2;
        static final int TRANSACTION_setProperty = 3;

        public Stub() {
            // attachInterface lets queryLocalInterface return this object, which is how
            // asInterface skips the Proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IThingServiceBusCallback interface
         * generating a proxy if needed.
         */
        public static IThingServiceBusCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same process: calls go straight to the object without parcelling.
            if (((iin != null) && (iin instanceof IThingServiceBusCallback))) {
                return ((IThingServiceBusCallback) iin);
            }
            return new IThingServiceBusCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // The descriptor query is answered without an interface check, since it carries no
                // token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_executeAdapter: {
                    data.enforceInterface(descriptor);
                    // No reply is written, because these methods return nothing and Proxy sends
                    // them one-way with a null reply parcel.
                    this.executeAdapter(data.readString());
                    return true;
                }
                case TRANSACTION_getProperty: {
                    data.enforceInterface(descriptor);
                    this.getProperty(data.readString());
                    return true;
                }
                case TRANSACTION_setProperty: {
                    data.enforceInterface(descriptor);
                    this.setProperty(data.readString());
                    return true;
                }
                default: {
                    // Unknown codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IThingServiceBusCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void executeAdapter(String commandData) throws RemoteException {
                transact(TRANSACTION_executeAdapter, commandData);
            }

            @Override
            public void getProperty(String propertyData) throws RemoteException {
                transact(TRANSACTION_getProperty, propertyData);
            }

            @Override
            public void setProperty(String propertyData) throws RemoteException {
                transact(TRANSACTION_setProperty, propertyData);
            }

            /**
             * Writes the interface token and the string, and sends them one-way.
             */
            private void transact(int code, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(value);
                    // FLAG_ONEWAY returns without waiting for the other side to run the method, so
                    // nothing comes back and the reply parcel is null.
                    mRemote.transact(code, _data, null, FLAG_ONEWAY);
                } finally {
                    // Recycling sits in finally so the parcel goes back to the pool even when
                    // transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
