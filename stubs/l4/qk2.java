// Stand-in for Google Mobile Ads' app-open orientation parcel.
package l4;

public class qk2 {
    public qk2(int orientation) {
    }
}
