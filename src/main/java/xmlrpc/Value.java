/*
 * Mirrors one XML-RPC value element, with a field for each supported type. Each constructor sets
 * just one field, so the others stay null, and Simple leaves out a missing optional element when
 * writing.
 */
package xmlrpc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One XML-RPC value; exactly one of its typed elements is set. In an answer the callbacks read
 * scalars through {@link #string}, so the service sends them as strings.
 */
@Root(name = "value")
public class Value {

    @Element(name = "string", required = false)
    public String string;

    /**
     * Boxed Integer and Double let an absent element stay null, which a primitive field could not
     * do.
     */
    @Element(name = "int", required = false)
    public Integer integer;

    @Element(name = "double", required = false)
    public Double number;

    @Element(name = "struct", required = false)
    public Struct struct;

    @Element(name = "array", required = false)
    public ArrayValue array;

    /**
     * Empty constructor used by the reader.
     */
    public Value() {
    }

    public Value(String string) {
        this.string = string;
    }

    public Value(int integer) {
        this.integer = integer;
    }

    public Value(double number) {
        this.number = number;
    }

    public Value(Struct struct) {
        this.struct = struct;
    }

    public Value(ArrayValue array) {
        this.array = array;
    }
}
