/*
 * Holds a struct's member elements inline, in document order. Looking a member up by name means
 * scanning fields for the matching key.
 */
package xmlrpc;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

@Root(name = "struct")
public class Struct {

    @ElementList(inline = true, entry = "member", required = false)
    public List<Member> fields = new ArrayList<>();

    public Struct() {
    }

    public Struct(List<Member> fields) {
        this.fields = fields;
    }
}
