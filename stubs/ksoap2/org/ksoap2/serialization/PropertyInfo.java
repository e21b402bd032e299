// Stand-in for ksoap2's PropertyInfo, written for this app's calls.
package org.ksoap2.serialization;

/** One named parameter of a request, or one child element of a parsed reply. */
public class PropertyInfo {

    String name;
    Object value;
    /** Recorded only: the .NET style request this stand-in writes carries no type attributes. */
    Object type;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
