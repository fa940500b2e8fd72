// Replacement of ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope: writes the request envelope and
// reads the reply body into a SoapObject (SOAP 1.1, the .NET form: untyped properties in the method's namespace).
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/**
	 * Unused here: this stub always writes the .NET form.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The request as SOAP 1.1 XML. */
	public String write() {
		SoapObject o = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
		sb.append('<').append(o.getName()).append(" xmlns=\"").append(escape(o.getNamespace())).append("\">");
		for (int i = 0; i < o.getPropertyCount(); i++)
			sb.append('<').append(o.getPropertyName(i)).append('>').append(escape(String.valueOf(o.getProperty(i))))
					.append("</").append(o.getPropertyName(i)).append('>');
		sb.append("</").append(o.getName()).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	/** Reads the reply: the first element of the Body becomes bodyIn; a Fault is thrown. */
	public void read(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
		Element body = first(root, "Body");
		Element content = body == null ? null : first(body, null);
		if (content == null)
			throw new java.io.IOException("no SOAP body");
		// ksoap2 stores a Fault as a SoapFault in bodyIn and throws it only from getResponse; this
		// stub throws at once.
		if ("Fault".equals(content.getLocalName())) {
			Element s = first(content, "faultstring");
			throw new java.io.IOException("SOAP fault: " + (s == null ? "" : s.getTextContent()));
		}
		bodyIn = toObject(content);
	}

	/**
	 * Leaf text becomes a String here, where ksoap2 gives a SoapPrimitive.
	 */
	private static SoapObject toObject(Element e) {
		SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				o.addProperty(n.getLocalName(), first((Element) n, null) != null ? toObject((Element) n) : n.getTextContent());
		return o;
	}

	private static Element first(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
				return (Element) n;
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
