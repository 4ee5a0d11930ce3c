/*
 * Packs six effect ids into a Base64 string and back, with a random salt byte, an XOR check byte
 * and a repeating key XOR over all eight bytes. decodeIds undoes encodeIds, because XOR with the
 * same key bytes at the same positions restores the input.
 */
package com.ixbetor.graphics;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import lombok.SneakyThrows;

public final class EffectCodec {
    private static final byte[] key;
    private static final Random random;

    static {
        random = new Random();
        key = "KEY_PLACEHOLDER".getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] xorWithKey(final byte[] array) {
        final byte[] clone = array.clone();
        for (int i = 0; i < clone.length; ++i) {
            clone[i] ^= EffectCodec.key[i % EffectCodec.key.length];
        }
        return clone;
    }

    // Layout: salt byte, six salted ids, XOR check byte; the whole block is then XORed with the key.
    public static String encodeIds(final int[] ids) {
        // Example: ids 3, 5, 0, 0, 0, 0 with salt 0x10 give 0x10, 0x13, 0x15 and four 0x10 bytes,
        // plus check byte 0x16. ids needs at least six entries.
        final byte[] bytes = new byte[8];
        final byte[] salt = new byte[1];
        EffectCodec.random.nextBytes(salt);
        bytes[0] = salt[0];
        for (int i = 0; i < 6; ++i) {
            bytes[i + 1] = (byte)((byte)ids[i] ^ salt[0]);
        }
        int checksum = 0;
        for (int i = 0; i < 7; ++i) {
            checksum ^= bytes[i];
        }
        bytes[7] = (byte)checksum;
        // Without padding, 8 bytes give 11 characters.
        return Base64.encodeToString(xorWithKey(bytes), Base64.NO_PADDING | Base64.NO_WRAP);
    }

    @SneakyThrows
    public static int[] decodeIds(final String encoded) {
        // Base64.decode throws IllegalArgumentException on malformed text; a result shorter than
        // two bytes fails on the array access or array size.
        final byte[] decoded = xorWithKey(Base64.decode(encoded, Base64.NO_PADDING | Base64.NO_WRAP));
        final byte salt = decoded[0];
        final byte checkByte = decoded[decoded.length - 1];
        final int[] ids = new int[decoded.length - 2];
        int checksum = 0;
        for (int i = 0; i < decoded.length - 1; ++i) {
            checksum ^= decoded[i];
        }
        // A mismatch throws a checked Exception, which @SneakyThrows lets pass without a throws
        // clause.
        if ((byte)checksum != checkByte) {
            throw new Exception("Check digit incorrect");
        }
        for (int i = 0; i < ids.length; ++i) {
            ids[i] = (decoded[i + 1] ^ salt);
            // XOR of two bytes sign-extends, so negative results are wrapped back into 0 to 255.
            if (ids[i] < 0) {
                ids[i] += 256;
            }
        }
        return ids;
    }
}
