// Stand-in obfuscator for the Play licensing library's Obfuscator interface (the library is not
// served by any registry here), written from its callers in com.ixbetor.shop.
package com.google.android.vending.licensing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CTR under a key bound to the salt, the app and the device. The counter block is an HMAC of
 * key and value, so the same value always gives the same text (stored ids can still be looked up)
 * and anything this obfuscator did not make, with that key, fails the check on the way back.
 */
public class DeviceBoundObfuscator implements Obfuscator {
	private static final int TAG_LENGTH = 16;
	private final SecretKeySpec cipherKey;
	private final SecretKeySpec macKey;

	public DeviceBoundObfuscator(byte[] salt, String applicationId, String deviceId) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(salt);
			digest.update((byte) 0);
			digest.update(bytes(applicationId));
			digest.update((byte) 0);
			byte[] secret = digest.digest(bytes(deviceId));
			cipherKey = new SecretKeySpec(Arrays.copyOfRange(secret, 0, 16), "AES");
			macKey = new SecretKeySpec(Arrays.copyOfRange(secret, 16, 32), "HmacSHA256");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String obfuscate(String original, String key) {
		if (original == null) {
			return null;
		}
		try {
			byte[] plain = bytes(original);
			byte[] tag = tag(key, plain);
			byte[] body = cipher(Cipher.ENCRYPT_MODE, tag, plain);
			byte[] out = Arrays.copyOf(tag, TAG_LENGTH + body.length);
			System.arraycopy(body, 0, out, TAG_LENGTH, body.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String unobfuscate(String obfuscated, String key) throws ValidationException {
		if (obfuscated == null) {
			return null;
		}
		try {
			byte[] in = Base64.decode(obfuscated, Base64.NO_WRAP);
			if (in.length < TAG_LENGTH) {
				throw new ValidationException("Too short to be obfuscated data");
			}
			byte[] tag = Arrays.copyOf(in, TAG_LENGTH);
			byte[] plain = cipher(Cipher.DECRYPT_MODE, tag, Arrays.copyOfRange(in, TAG_LENGTH, in.length));
			if (!MessageDigest.isEqual(tag, tag(key, plain))) {
				throw new ValidationException("Data was not obfuscated with this key");
			}
			return new String(plain, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw new ValidationException("Not obfuscated data: " + e.getMessage());
		} catch (GeneralSecurityException e) {
			throw new ValidationException(e.getMessage());
		}
	}

	private byte[] tag(String key, byte[] plain) throws GeneralSecurityException {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(macKey);
		mac.update(bytes(key));
		mac.update((byte) 0);
		return Arrays.copyOf(mac.doFinal(plain), TAG_LENGTH);
	}

	private byte[] cipher(int mode, byte[] tag, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
		cipher.init(mode, cipherKey, new IvParameterSpec(tag));
		return cipher.doFinal(data);
	}

	private static byte[] bytes(String s) {
		return (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
	}
}
