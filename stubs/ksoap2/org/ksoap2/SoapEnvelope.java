// Stand-in for ksoap2's SoapEnvelope, written for this app's calls.
package org.ksoap2;

/** SOAP version constants. Only SOAP 1.2 is used by the app, so only that one is defined. */
public final class SoapEnvelope {

    public static final int VER12 = 120;

    private SoapEnvelope() {
    }
}
