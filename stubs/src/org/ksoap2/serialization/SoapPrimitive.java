// Stand-in for ksoap2-android's SoapPrimitive (not on Maven Central): a SOAP element's text.
package org.ksoap2.serialization;

public class SoapPrimitive {
    final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
