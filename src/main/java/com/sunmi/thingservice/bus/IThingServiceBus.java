/*
 * Binder interface through which the SDK sends JSON strings to the thing service, together with
 * the service-side Stub and client-side Proxy that marshal its five calls. Proxy writes the
 * interface token and the arguments into a Parcel and transacts with a per-method code.
 * Stub.onTransact checks the token, reads the arguments in the same order and calls the matching
 * method on the concrete service. Every call is one-way, so the client never waits for or receives
 * a result. Default does nothing and can be installed once as a fallback for proxies whose
 * transact returns false.
 */
package com.sunmi.thingservice.bus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A connection of remote call to thing service.
 */
public interface IThingServiceBus extends IInterface {
    /**
     * Registration adapter.
     *
     * @param jsonAdapter
     * @throws RemoteException
     */
    void publish(String jsonAdapter, IThingServiceBusCallback callback) throws RemoteException;

    /**
     * Send execution result to ThingService
     *
     * @param jsonData
     * @throws RemoteException
     */
    void send(String jsonData) throws RemoteException;

    /**
     * ThingAdapterSDK sends eventReport a ThingServiceData as JSON with a fresh taskId.
     */
    void eventReport(String jsonData) throws RemoteException;
    void propertyReport(String jsonData) throws RemoteException;

    /**
     * deregister adapter
     *
     * @param adapterId identification of adapter
     * @throws RemoteException
     */
    void unpublish(String adapterId) throws RemoteException;

    /**
     * Default implementation that does nothing.
     */
    class Default implements IThingServiceBus {
        @Override
        public void publish(String jsonAdapter, IThingServiceBusCallback callback) throws RemoteException {
        }

        @Override
        public void send(String jsonData) throws RemoteException {
        }

        @Override
        public void eventReport(String jsonData) throws RemoteException {
        }

        @Override
        public void propertyReport(String jsonData) throws RemoteException {
        }

        @Override
        public void unpublish(String adapterId) throws RemoteException {
        }

        /**
         * Default has no binder behind it, so asBinder returns null.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IBinder implementation of the {@link IThingServiceBus} interface.
     */
    abstract class Stub extends Binder implements IThingServiceBus {
        /**
         * Token written first in every request and checked by enforceInterface on receipt. It also
         * keys the local-object lookup in asInterface, so it must be identical on both sides.
         */
        private static final String DESCRIPTOR = "com.sunmi.thingservice.bus.IThingServiceBus";

        /**
         * Codes start at 1, the first value allowed for user calls. Proxy and onTransact must
         * agree on each code, or a request dispatches to the wrong method or to super.
         */
        static final int TRANSACTION_publish = 1;
        static final int TRANSACTION_send = 2;
        static final int TRANSACTION_eventReport = 3;
        static final int TRANSACTION_propertyReport = 4;
        static final int TRANSACTION_unpublish = 5;

        /**
         * Construct the stub at attach it to the interface. This class simply
         * serves as a marker of the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface hand it directly
            // to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IThingServiceBus interface
         * generating a proxy if needed.
         */
        public static IThingServiceBus asInterface(IBinder obj) {
            // A null binder gives null. A same-process binder yields the object itself, so calls
            // become plain method calls with no parceling; any other binder is wrapped in a Proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IThingServiceBus))) {
                return ((IThingServiceBus) iin);
            }
            return new IThingServiceBus.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION answers with the descriptor; the other cases write no reply
            // because every client call is one-way.
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_publish: {
                    // enforceInterface throws if the caller wrote a different token, so the reads
                    // below never run on a foreign request.
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    IThingServiceBusCallback _arg1;
                    // The callback binder is turned back into an interface; a null binder written
                    // by the proxy comes back as null.
                    _arg1 = IThingServiceBusCallback.Stub.asInterface(data.readStrongBinder());
                    this.publish(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_send: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    this.send(_arg0);
                    return true;
                }
                case TRANSACTION_eventReport: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    this.eventReport(_arg0);
                    return true;
                }
                case TRANSACTION_propertyReport: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    this.propertyReport(_arg0);
                    return true;
                }
                case TRANSACTION_unpublish: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    this.unpublish(_arg0);
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's own handling, which covers the system codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side implementation that turns each call into a transaction on the remote binder.
         */
        private static class Proxy implements IThingServiceBus {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the same token the proxy writes at the head of each request.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void publish(String jsonAdapter, IThingServiceBusCallback callback) throws RemoteException {
                // The parcel comes from a shared pool and is recycled in finally, so it is
                // returned even if transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(jsonAdapter);
                    // A null callback is sent as a null binder instead of failing.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // FLAG_ONEWAY with a null reply parcel makes transact return without waiting
                    // for the service. A false status falls through to sDefaultImpl when one is
                    // set; otherwise the call is lost without error.
                    boolean _status = mRemote.transact(TRANSACTION_publish, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().publish(jsonAdapter, callback);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void send(String jsonData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(jsonData);
                    boolean _status = mRemote.transact(TRANSACTION_send, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().send(jsonData);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void eventReport(String jsonData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(jsonData);
                    boolean _status = mRemote.transact(TRANSACTION_eventReport, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().eventReport(jsonData);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void propertyReport(String jsonData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(jsonData);
                    boolean _status = mRemote.transact(TRANSACTION_propertyReport, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().propertyReport(jsonData);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unpublish(String adapterId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(adapterId);
                    boolean _status = mRemote.transact(TRANSACTION_unpublish, _data, null, FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().unpublish(adapterId);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Static, so one fallback serves every proxy in the process.
             */
            public static IThingServiceBus sDefaultImpl;
        }

        /**
         * Only one non-null fallback can ever be stored: any call after that throws, and a null
         * argument returns false and changes nothing.
         */
        public static boolean setDefaultImpl(IThingServiceBus impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl succeeds; while it is null, proxies skip the fallback.
         */
        public static IThingServiceBus getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
