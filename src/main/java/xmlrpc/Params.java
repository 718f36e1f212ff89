/*
 * Holds the param elements inline, in document order. An answer with no param elements keeps the
 * empty list set by the initializer.
 */
package xmlrpc;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

@Root(name = "params")
public class Params {

    @ElementList(inline = true, entry = "param", required = false)
    public List<Param> params = new ArrayList<>();

    public Params() {
    }

    public Params(List<Param> params) {
        this.params = params;
    }
}
