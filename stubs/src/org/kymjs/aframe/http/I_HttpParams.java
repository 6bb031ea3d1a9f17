/* Stand-in for the org.kymjs.aframe request-parameter type used by this app: a request body that KJHttp can send. Not the library's code. */
package org.kymjs.aframe.http;

import java.io.IOException;
import java.io.OutputStream;

/** A POST body: its Content-Type header value and its bytes. */
public interface I_HttpParams {

	String getContentType();

	void writeTo(OutputStream out) throws IOException;
}
