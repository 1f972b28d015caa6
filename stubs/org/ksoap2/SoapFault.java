// Stand-in for ksoap2-android's org.ksoap2.SoapFault: a SOAP Fault from the server, thrown by
// HttpTransportSE.call as an IOException whose message is the faultstring.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
