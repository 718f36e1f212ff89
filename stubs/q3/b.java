// Stand-in for Google Mobile Ads' InitializationStatus.
package q3;

public class b {
}
