/*
 * Reads the top-level response element. params is optional, so an answer without it still parses,
 * with params left null.
 */
package xmlrpc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An XML-RPC answer. The service answers every call with one parameter holding a struct, whose
 * members the callbacks look up by name.
 */
@Root(name = "methodResponse")
public class MethodResponse {

    @Element(name = "params", required = false)
    public Params params;
}
