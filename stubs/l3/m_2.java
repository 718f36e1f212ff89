// Stand-in for Google Mobile Ads' InterstitialAd (setAdUnitId c, loadAd a, setAdListener b, show e).
// No ad is ever delivered: its ad manager (a.e) is null, so the ad is never loaded.
package l3;

import android.content.Context;

import l4.sn2;

public class m_2 {
    public final sn2 a = new sn2();

    public m_2(Context context) {
    }

    public void c(String adUnitId) {
    }

    public void a(e request) {
    }

    public void b(c listener) {
    }

    public void e() {
    }
}
