/*
 * Wraps an array's data element, following the nesting value, then array, then data.
 */
package xmlrpc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "array")
public class ArrayValue {

    /**
     * The element is required by default, so an array without data fails to parse.
     */
    @Element(name = "data")
    public ArrayData data;

    public ArrayValue() {
    }

    public ArrayValue(ArrayData data) {
        this.data = data;
    }
}
