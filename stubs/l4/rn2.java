// Stand-in for Google Mobile Ads' AdRequest.Builder data (its test devices).
package l4;

import java.util.HashSet;
import java.util.Set;

public class rn2 {
    public final Set<String> d = new HashSet<>();
}
