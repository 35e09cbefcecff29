// Stand-in for ksoap2-android's SoapEnvelope (ksoap2-android is not on Maven Central): the
// request and reply bodies of one SOAP call, with only the members the app uses.
package org.ksoap2;

public class SoapEnvelope {
    /** SOAP 1.1, the only version the app speaks. */
    public static final int VER11 = 110;

    public final int version;
    /** The request: a SoapObject naming the method and holding its parameters. */
    public Object bodyOut;
    /** The reply: the method's response element, read by HttpTransportSE.call. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
