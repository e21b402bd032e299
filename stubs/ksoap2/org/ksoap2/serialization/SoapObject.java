// Stand-in for ksoap2's SoapObject, written for this app's calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A structured SOAP value: a type (namespace and name), ordered named properties and
 * attributes. A property value is a String, for a leaf element with text, or a nested
 * SoapObject. Parsed elements without an explicit type, empty ones included, are typed
 * "anyType", so an empty element reads back as "anyType{}".
 */
public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<>();
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo property) {
        properties.add(property);
        return this;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    public boolean hasProperty(String name) {
        return find(name) != null;
    }

    /** The first property of that (local) name; throws if there is none. */
    public Object getProperty(String name) {
        PropertyInfo property = find(name);
        if (property == null) {
            throw new NoSuchElementException("no property " + name + " in " + this.name);
        }
        return property.value;
    }

    public String getPropertyAsString(String name) {
        return String.valueOf(getProperty(name));
    }

    /** The attribute of that local name (any namespace prefix dropped); throws if there is none. */
    public Object getAttribute(String name) {
        String value = attributes.get(name);
        if (value == null) {
            throw new NoSuchElementException("no attribute " + name + " on " + this.name);
        }
        return value;
    }

    String getNamespace() {
        return namespace;
    }

    String getName() {
        return name;
    }

    List<PropertyInfo> properties() {
        return properties;
    }

    void addAttribute(String name, String value) {
        attributes.put(name, value);
    }

    private PropertyInfo find(String name) {
        for (PropertyInfo property : properties) {
            if (name.equals(property.name)) {
                return property;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (PropertyInfo property : properties) {
            text.append(property.name).append('=').append(property.value).append("; ");
        }
        return text.append('}').toString();
    }
}
