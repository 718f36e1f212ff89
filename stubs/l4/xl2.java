// Stand-in for Google Mobile Ads' ad manager interface (set orientation, set callback, load, isReady).
package l4;

import android.os.RemoteException;

public interface xl2 {
    void B3(qk2 orientation) throws RemoteException;

    void o1(jg2 callback) throws RemoteException;

    boolean A0(Object request) throws RemoteException;

    boolean b0() throws RemoteException;
}
