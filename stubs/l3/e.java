// Stand-in for Google Mobile Ads' AdRequest and its Builder (e.a). No ad is ever delivered.
package l3;

public class e {
    public e(a builder) {
    }

    public static class a {
        public a() {
        }
    }
}
