// Stand-in for Google Mobile Ads' AdListener. No ad is ever delivered, so none of these is called.
package l3;

public abstract class c {
    public void A() {
    }

    public void m() {
    }

    public void o(int errorCode) {
    }

    public void w() {
    }

    public void x() {
    }
}
