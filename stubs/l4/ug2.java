// Stand-in for Google Mobile Ads' loaded app-open ad. Never created: no ad is ever delivered.
package l4;

import android.os.RemoteException;

import j4.b;
import listeners.a;

public abstract class ug2 extends a {
    public Shower a;

    public interface Shower {
        void v3(b<?> activity, lg2 callback) throws RemoteException;
    }
}
