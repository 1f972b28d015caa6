// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope: writes the
// output SoapObject as a SOAP 1.1 envelope and reads a reply's Body into bodyIn as a SoapObject.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The request: the output SoapObject as a SOAP 1.1 envelope, values XML-escaped. */
    public String toXml() {
        SoapObject out = (SoapObject) bodyOut;
        // The envelope is always SOAP 1.1 whatever version was passed in, unlike ksoap2, which
        // picks the envelope namespace by version, e.g. SOAP 1.2's for VER12.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:v=\"" + ENV + "\"><v:Header />"
                + "<v:Body><n0:" + out.getName() + " xmlns:n0=\"" + escape(out.getNamespace()) + "\">");
        for (int i = 0; i < out.names.size(); i++) {
            Object value = out.values.get(i);
            String n = out.names.get(i);
            sb.append('<').append(n).append(" i:type=\"d:")
                    .append(value instanceof Integer ? "int" : "string").append("\">")
                    .append(escape(String.valueOf(value))).append("</").append(n).append('>');
        }
        return sb.append("</n0:").append(out.getName()).append("></v:Body></v:Envelope>").toString();
    }

    /** Reads a reply: the first element in Body becomes bodyIn; a Fault is thrown as SoapFault. */
    public void parseBody(InputStream in) throws IOException, XmlPullParserException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (org.xml.sax.SAXException | javax.xml.parsers.ParserConfigurationException e) {
            throw new XmlPullParserException(e.getMessage());
        }
        Element body = firstChild(root, "Body");
        Element first = body == null ? null : firstChild(body, null);
        if (first == null)
            throw new XmlPullParserException("No SOAP Body in the reply");
        if ("Fault".equals(first.getLocalName())) {
            Element code = firstChild(first, "faultcode");
            Element text = firstChild(first, "faultstring");
            throw new SoapFault(code == null ? null : code.getTextContent(),
                    text == null ? null : text.getTextContent());
        }
        bodyIn = read(first);
    }

    private static SoapObject read(Element e) {
        SoapObject so = new SoapObject(e.getNamespaceURI(), e.getLocalName());
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element c = (Element) n;
                // Leaf elements are kept as their text String, where ksoap2 gives a SoapPrimitive;
                // nested elements become SoapObjects, as in ksoap2.
                so.addProperty(c.getLocalName(), firstChild(c, null) != null ? read(c) : c.getTextContent());
            }
        }
        return so;
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
                return (Element) n;
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
