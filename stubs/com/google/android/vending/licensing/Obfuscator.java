// Stand-in for the Play licensing library's Obfuscator interface (not served by any registry here).
package com.google.android.vending.licensing;

/**
 * Turns a string into a form a reader of the stored data can't make sense of, and back. The key
 * names what the value is stored under; a value comes back only under the key it was made with.
 */
public interface Obfuscator {
	String obfuscate(String original, String key);

	String unobfuscate(String obfuscated, String key) throws ValidationException;
}
