/*
 * Has only the two-argument constructor and is used for writing a request. @Order places
 * methodName before params, as XML-RPC requires.
 */
package xmlrpc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * An XML-RPC request: the method's name followed by its positional parameters.
 */
@Root(name = "methodCall")
@Order(elements = {"methodName", "params"})
public class MethodCall {

    @Element(name = "methodName")
    public String methodName;

    @Element(name = "params")
    public Params params;

    public MethodCall(String methodName, Params params) {
        this.methodName = methodName;
        this.params = params;
    }
}
