/*
 * Maps an XML-RPC data element for Simple XML. Its value children sit directly inside it, with no
 * wrapper element.
 */
package xmlrpc;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of an array. An empty {@code <data/>} leaves an empty list, which the search shows
 * as no results.
 */
@Root(name = "data")
public class ArrayData {

    @ElementList(inline = true, entry = "value", required = false)
    public List<Value> entries = new ArrayList<>();

    /**
     * The empty constructor lets Simple create the object while reading; with no value children,
     * entries keeps its empty list.
     */
    public ArrayData() {
    }

    public ArrayData(List<Value> entries) {
        this.entries = entries;
    }
}
