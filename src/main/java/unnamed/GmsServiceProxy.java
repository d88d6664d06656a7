/*
 * Forwards a getService call through a Binder to the Google Play services broker. The callbacks
 * and the request are written into a Parcel and sent as transaction 46.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class GmsServiceProxy implements IInterface {
    public final IBinder binder;

    public GmsServiceProxy(IBinder iBinder) {
        this.binder = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    public final void getService(BrokerCallbacks callbacks, ServiceRequest request) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
            data.writeStrongBinder(callbacks);
            // The 1 marks that a non-null request follows, as is usual for Parcelable arguments.
            data.writeInt(1);
            ParcelHelper.writeRequest(request, data, 0);
            this.binder.transact(46, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply. The finally block
            // recycles both parcels either way.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
