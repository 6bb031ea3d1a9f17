/* Stand-in for the easemob chat SDK class used by this app: the SDK's checked exception. Not the library's code. */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
