// Replacement of the app's backend server: the SOAP 1.1 side of the .asmx services (a request envelope read into
// a call name and its parameters; the call's text answered as <method>Result in a response envelope).
package server;

import java.io.ByteArrayInputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Soap {

	/** The SOAP method of the envelope, its properties put into p (and its namespace as "soap:ns"); null if no envelope. */
	static String read(String xml, Map<String, String> p) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element body = child(f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")))
					.getDocumentElement(), "Body");
			Element method = body == null ? null : child(body, null);
			if (method == null)
				return null;
			for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					p.put(n.getLocalName(), n.getTextContent());
			p.put("soap:ns", method.getNamespaceURI() == null ? "" : method.getNamespaceURI());
			return method.getLocalName();
		} catch (Exception e) {
			return null;
		}
	}

	static String reply(String method, String ns, String result) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><" + method + "Response xmlns=\"" + ns + "\"><" + method + "Result>"
				+ result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + method + "Result></"
				+ method + "Response></soap:Body></soap:Envelope>";
	}

	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
				return (Element) n;
		return null;
	}
}
