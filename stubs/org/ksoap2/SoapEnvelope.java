// Replacement of ksoap2's org.ksoap2.SoapEnvelope (ksoap2 is served by no registry here): the members the app calls.
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The body read from the reply (a SoapObject), and the body to send. */
	public Object bodyIn;
	public Object bodyOut;

	public SoapEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
