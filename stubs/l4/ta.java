// Stand-in for Google Mobile Ads' mediation adapter creator.
package l4;

public class ta {
}
