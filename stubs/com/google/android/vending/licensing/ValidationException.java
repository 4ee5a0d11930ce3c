// Stand-in for the Play licensing library's ValidationException (not served by any registry here).
package com.google.android.vending.licensing;

/**
 * Thrown when a value can't be unobfuscated: it was not made by this obfuscator, with this key.
 */
public class ValidationException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Unlike the library's class, this stub has no no-argument constructor.
	 */
	public ValidationException(String message) {
		super(message);
	}
}
