/*
 * Receives DataCallback calls through Binder and hands each payload to a CallbackReceiver.
 * onTransact reads transaction 1 as a byte array and transaction 2 as an error message, which it
 * wraps in a RuntimeException inside a ThrowableHolder. asInterface returns the local object when
 * the binder is in the same process, and a BinderProxy otherwise.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class ServiceStub extends Binder implements DataCallback {
    public final CallbackReceiver callback;

    public ServiceStub(CallbackReceiver callbackReceiver) {
        this.callback = callbackReceiver;
        // Registering under DESCRIPTOR lets queryLocalInterface find this object, so callers in
        // the same process skip parceling.
        attachInterface(this, DataCallback.DESCRIPTOR);
    }

    public static DataCallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface(DataCallback.DESCRIPTOR);
        if (localInterface == null || !(localInterface instanceof DataCallback)) {
            BinderProxy binderProxy = new BinderProxy();
            binderProxy.binder = binder;
            return binderProxy;
        }
        return (DataCallback) localInterface;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final void sendBytes(byte[] bytes) {
        // getClass() acts as a null check: a null array throws NullPointerException before
        // anything is delivered.
        bytes.getClass();
        this.callback.deliver(bytes);
    }

    @Override
    public final void sendError(String message) {
        this.callback.deliver(new ThrowableHolder(new RuntimeException(message)));
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String descriptor = DataCallback.DESCRIPTOR;
        // The interface token is checked only for codes in the user call range. System codes such
        // as INTERFACE_TRANSACTION carry no token.
        if (1 <= code && code < 16777216) {
            data.enforceInterface(descriptor);
        }
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString(descriptor);
            return true;
        } else if (code == 1) {
            sendBytes(data.createByteArray());
            return true;
        } else if (code != 2) {
            // Codes other than 1 and 2 fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        } else {
            sendError(data.readString());
            return true;
        }
    }
}
