package advertisingid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the service: each call sends a parcel headed by the interface token and reads one
 * value from the reply.
 */
public final class AdvertisingIdProxy implements IAdvertisingIdService, IInterface {
    public final IBinder remote;

    public final String descriptor;

    public AdvertisingIdProxy(IBinder remote) {
        this.remote = remote;
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Always recycles data. On success the caller owns the returned reply and must recycle it; on
     * a RuntimeException the reply is recycled here before rethrowing.
     */
    public final Parcel transactAndRead(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            // Rethrows any exception the service wrote into the reply, before a result is read.
            reply.readException();
            return reply;
        } catch (RuntimeException raised) {
            reply.recycle();
            throw raised;
        } finally {
            data.recycle();
        }
    }

    public final Parcel createRequestParcel() {
        Parcel parcel = Parcel.obtain();
        // Must come before any argument, since the receiving side checks the token first.
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    @Override
    public final boolean isAdIdFakeForDebugLogging() throws RemoteException {
        Parcel parcel = transactAndRead(6, createRequestParcel());
        boolean truth = parcel.readInt() != Constants.DEFAULT_VALUE;
        parcel.recycle();
        return truth;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // The flag is always sent as true, whatever the argument.
        parcel.writeInt(1);

        Parcel reply = transactAndRead(2, parcel);
        boolean truth = reply.readInt() != Constants.DEFAULT_VALUE;
        reply.recycle();
        return truth;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel parcel = transactAndRead(1, createRequestParcel());
        String result = parcel.readString();
        parcel.recycle();
        return result;
    }
}
