// Stand-in for ksoap2's HttpTransportSE, written for this app's calls.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/** Posts SOAP 1.2 requests to one URL over HttpURLConnection. */
public class HttpTransportSE {

    private static final int TIMEOUT_MILLIS = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * Sends envelope.bodyOut and reads the reply into envelope.bodyIn. An error status is
     * accepted when its reply is a SOAP envelope (a Fault, normally).
     *
     * @throws HttpResponseException for an error status whose reply is not a SOAP envelope
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] request = envelope.requestBytes();
        envelope.bodyIn = null;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(request.length);
            connection.setRequestProperty("Content-Type",
                    "application/soap+xml; charset=utf-8; action=\"" + soapAction + "\"");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int status = connection.getResponseCode();
            boolean success = status >= 200 && status < 300;
            byte[] reply;
            try (InputStream in = success ? connection.getInputStream() : connection.getErrorStream()) {
                reply = in == null ? new byte[0] : in.readAllBytes();
            }
            if (success) {
                if (reply.length > 0) {
                    envelope.parseResponse(reply);
                }
                return;
            }
            try {
                envelope.parseResponse(reply);
            } catch (IOException notSoap) {
                throw new HttpResponseException("HTTP " + status + " " + connection.getResponseMessage(), status);
            }
        } finally {
            connection.disconnect();
        }
    }
}
