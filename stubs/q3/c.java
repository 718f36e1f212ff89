// Stand-in for Google Mobile Ads' OnInitializationCompleteListener.
package q3;

public interface c {
    void a(b status);
}
