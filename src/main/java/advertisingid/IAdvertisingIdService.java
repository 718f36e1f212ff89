package advertisingid;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Every method crosses a binder, so each may throw RemoteException.
 */
public interface IAdvertisingIdService extends IInterface {

    String getId() throws RemoteException;

    boolean isAdIdFakeForDebugLogging() throws RemoteException;

    boolean isLimitAdTrackingEnabled(boolean enabled) throws RemoteException;
}
