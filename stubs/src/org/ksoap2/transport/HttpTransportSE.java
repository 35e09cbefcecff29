// Stand-in for ksoap2-android's HttpTransportSE (not on Maven Central): a SOAP 1.1 client over
// HttpURLConnection, with only the members the app uses.
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final int TIMEOUT_MS = 20000;

    private final String url;
    /**
     * This flag is never read here. In ksoap2, setting debug to true keeps the XML sent and
     * received as requestDump and responseDump.
     */
    public boolean debug;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * Writes envelope.bodyOut as a SOAP 1.1 request, POSTs it with the SOAPAction header and reads
     * the reply's response element into envelope.bodyIn. A SOAP fault or an HTTP error is an
     * IOException.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapObject request = (SoapObject) envelope.bodyOut;
        boolean dotNet = envelope instanceof SoapSerializationEnvelope && ((SoapSerializationEnvelope) envelope).dotNet;
        byte[] body = write(request, dotNet).getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        connection.setFixedLengthStreamingMode(body.length);
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null || (status != 200 && status != 500)) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            try (InputStream reply = in) {
                envelope.bodyIn = read(reply);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String write(SoapObject request, boolean dotNet) {
        String ns = dotNet ? " xmlns=\"" + escape(request.getNamespace()) + "\"" : "";
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>")
                .append('<').append(request.getName()).append(ns).append('>');
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String name = request.getPropertyName(i);
            Object value = request.getProperty(i);
            if (value == null) {
                xml.append('<').append(name).append(" />");
            } else {
                xml.append('<').append(name).append('>').append(escape(value.toString()))
                        .append("</").append(name).append('>');
            }
        }
        return xml.append("</").append(request.getName()).append("></v:Body></v:Envelope>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Returns the Body's first element (the method's response); a Fault is thrown as an IOException. */
    private static SoapObject read(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
                parser.nextTag();
                String name = parser.getName();
                Object element = readElement(parser, name);
                if ("Fault".equals(name)) {
                    throw new IOException("SOAP fault: " + element);
                }
                return element instanceof SoapObject ? (SoapObject) element : new SoapObject(parser.getNamespace(), name);
            }
        }
        throw new XmlPullParserException("No SOAP Body in the reply");
    }

    /**
     * Reads the element the parser is on: its text as a SoapPrimitive, its child elements as a
     * SoapObject named "anyType" as ksoap2 names untyped elements, and an empty element as an empty
     * SoapObject.
     */
    private static Object readElement(XmlPullParser parser, String type) throws IOException, XmlPullParserException {
        // Reads no attributes and ignores any xsi:type. In ksoap2, SoapObject and SoapPrimitive
        // keep an element's attributes, so here a reply's attribute values are lost.
        String namespace = parser.getNamespace();
        SoapObject children = null;
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (children == null) {
                    children = new SoapObject(namespace, type);
                }
                children.addProperty(parser.getName(), readElement(parser, "anyType"));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        if (children != null) {
            return children;
        }
        return text.length() > 0 ? new SoapPrimitive(text.toString()) : new SoapObject(namespace, type);
    }
}
