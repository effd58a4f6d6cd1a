/*
 * Carries one billing call across a Binder: a Bundle goes in and a Bundle comes back. A client
 * turns the service's IBinder into this interface with asInterface, which gives the local Stub
 * object when both sides share a process and a Proxy otherwise. The Proxy writes the interface
 * token and the request into a Parcel and transacts, and Stub.onTransact checks the token, calls
 * the implementation and writes the reply. Both directions go through writeBundle, so every reader
 * must check the presence int first.
 */
package com.quavano.galnofen.android.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The store's billing service, written as the Java that AIDL generates for
 * interface IMarketBillingService { Bundle sendBillingRequest(in Bundle bundle); }
 */
public interface IMarketBillingService extends IInterface {

    Bundle sendBillingRequest(Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements IMarketBillingService {
        /**
         * Must equal the descriptor the other side uses, because enforceInterface and
         * queryLocalInterface both compare against it.
         */
        private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";
        static final int TRANSACTION_sendBillingRequest = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMarketBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Finds an object that the Stub constructor registered in this process, so in-process
            // calls skip marshalling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMarketBillingService) {
                return (IMarketBillingService) local;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Other codes fall back to Binder's own handling, which answers the platform's
            // standard transactions.
            if (code != TRANSACTION_sendBillingRequest) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Reads the presence int first: 0 means the caller sent a null Bundle, and 1 means a
            // Bundle follows.
            Bundle response = sendBillingRequest(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            writeBundle(reply, response);
            return true;
        }

        static void writeBundle(Parcel parcel, Bundle bundle) {
            if (bundle == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            }
        }

        private static class Proxy implements IMarketBillingService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            public Bundle sendBillingRequest(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_sendBillingRequest, data, reply, 0);
                    // Rethrows an exception that the service side reported; on success it consumes
                    // the marker written by writeNoException.
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Both parcels go back to the platform pool even when transact or reading
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
