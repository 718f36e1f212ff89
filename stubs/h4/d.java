// Stand-in for Google Mobile Ads' internal logger.
package h4;

import android.util.Log;

public class d {
    public static void k1(String message, Throwable throwable) {
        Log.w("Ads", message, throwable);
    }
}
