// Stand-in for Google Mobile Ads' AppOpenAd and its load callback (a.a_2). No ad is ever delivered.
package listeners;

import l3.n_2;

public abstract class a {
    public static abstract class a_2 {
        public abstract void b(a ad);

        public abstract void a(n_2 loadAdError);
    }
}
