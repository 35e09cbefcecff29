// Stand-in for ksoap2-android's SoapObject (not on Maven Central): a SOAP element holding named
// properties in order, with only the members the app uses.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    /**
     * Keeps only each property's name and value, in two parallel lists. ksoap2 instead wraps each
     * property in a PropertyInfo that also carries its type.
     */
    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public String getPropertyName(int index) {
        return names.get(index);
    }

    public int getPropertyCount() {
        return values.size();
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(name).append('{');
        for (int i = 0; i < values.size(); i++) {
            buf.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return buf.append('}').toString();
    }
}
