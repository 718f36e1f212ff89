/*
 * One positional argument or result, wrapping a single required value element.
 */
package xmlrpc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "param")
public class Param {

    @Element(name = "value")
    public Value value;

    public Param() {
    }

    public Param(Value value) {
        this.value = value;
    }
}
