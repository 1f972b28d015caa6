// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE: POSTs the envelope as
// SOAP 1.1 over HttpURLConnection (HTTPS with the JVM's default SSL setup) and reads the reply.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope)
            throws IOException, XmlPullParserException {
        byte[] request = envelope.toXml().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream os = connection.getOutputStream();
            os.write(request);
            os.close();
            int status = connection.getResponseCode();
            if (status >= 400) {
                InputStream err = connection.getErrorStream();
                if (err != null) {
                    try {
                        envelope.parseBody(err); // throws SoapFault when the body is a Fault
                    } catch (XmlPullParserException notSoap) {
                        // not a SOAP reply: reported by the status below
                    }
                }
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            InputStream in = connection.getInputStream();
            try {
                envelope.parseBody(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
