// Stand-in for ksoap2's SoapFault, written for this app's calls.
package org.ksoap2;

import java.io.IOException;

/** A SOAP Fault from the reply body; the message is the fault's reason text. */
public class SoapFault extends IOException {

    public SoapFault(String message) {
        super(message);
    }
}
