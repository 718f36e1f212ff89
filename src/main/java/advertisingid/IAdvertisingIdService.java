package advertisingid;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Every method crosses a binder, so each may throw RemoteException.
 */
public interface IAdvertisingIdService extends IInterface {

    String getId() throws RemoteException;

    boolean o0() throws RemoteException;

    boolean v4(boolean enabled) throws RemoteException;
}
