/* Stand-in for the org.kymjs.aframe KJException class used by this app: an unchecked framework error. Not the library's code. */
package org.kymjs.aframe.core;

public class KJException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public KJException(String msg) {
		super(msg);
	}
}
