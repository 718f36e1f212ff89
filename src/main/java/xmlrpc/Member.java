/*
 * One name and value pair of a struct; @Order writes the name element before the value element.
 */
package xmlrpc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * A named member of a struct; {@link #key} is its {@code <name>}.
 */
@Root(name = "member")
@Order(elements = {"name", "value"})
public class Member {

    // Both elements are required, so a member missing either one fails to parse.
    @Element(name = "name")
    public String key;

    @Element(name = "value")
    public Value value;

    public Member() {
    }

    public Member(String key, Value value) {
        this.key = key;
        this.value = value;
    }
}
