// Stand-in for Google Mobile Ads' MobileAds (initialize) and its Preconditions check, under the names the
// app's code uses. Ad services are not rebuilt here: no ad is ever delivered.
package l3;

import android.content.Context;

import q3.c;

public class p_2 {
    public static void l(Context context, c listener) {
    }

    public static void g(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
    }
}
