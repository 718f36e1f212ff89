// Stand-in for Google Mobile Ads' remote call that creates an app-open ad manager. The manager it
// returns never has an ad.
package l4;

import android.content.Context;

public class al2 {
    public al2(uk2 clientApi, Context context, lk2 adSize, String adUnitId, ta adapterCreator) {
    }

    public Object b(Context context, boolean remote) {
        return new NoFillAdManager();
    }

    /** An ad manager with no ad: a load reports "no fill" to the callback. */
    static class NoFillAdManager implements xl2 {
        private jg2 loadCallback;

        @Override
        public void B3(qk2 orientation) {
        }

        @Override
        public void o1(jg2 callback) {
            loadCallback = callback;
        }

        @Override
        public boolean A0(Object request) {
            if (loadCallback != null) {
                loadCallback.a.a(new l3.n_2());
            }
            return false;
        }

        @Override
        public boolean b0() {
            return false;
        }
    }
}
