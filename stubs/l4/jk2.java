// Stand-in for Google Mobile Ads' ad request parcel factory.
package l4;

import android.content.Context;

public class jk2 {
    public static Object a(Context context, on2 request) {
        return request;
    }
}
