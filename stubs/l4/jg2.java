// Stand-in for Google Mobile Ads' wrapper of an app-open load callback.
package l4;

import listeners.a;

public class jg2 {
    public final a.a_2 a;

    public jg2(a.a_2 callback) {
        this.a = callback;
    }
}
