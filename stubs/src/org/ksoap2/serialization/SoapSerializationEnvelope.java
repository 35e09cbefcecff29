// Stand-in for ksoap2-android's SoapSerializationEnvelope (not on Maven Central), with only the
// members the app uses.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style: the parameters are written in the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * The method's result: the first element of the response, a SoapPrimitive for text, a
     * SoapObject for elements (an empty one prints "anyType{}"); null when the reply has none.
     */
    public Object getResponse() {
        SoapObject response = (SoapObject) bodyIn;
        // With several results ksoap2 returns a Vector; this returns only the first.
        return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }
}
