package advertisingid;

import android.os.Binder;
import android.os.IInterface;

/**
 * Adds only the NO_DESCRIPTOR constant on top of the binder and service interface.
 */
public abstract class Stub extends Binder implements IAdvertisingIdService, IInterface {
    public static final int NO_DESCRIPTOR = 0;
}
