// Stand-in for ksoap2's HttpResponseException, written for this app's calls.
package org.ksoap2.transport;

import java.io.IOException;

/** An HTTP error status whose reply carried no SOAP envelope. */
public class HttpResponseException extends IOException {

    private final int statusCode;

    public HttpResponseException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
