/*
 * Identifies a sound by file name and variant, with equality and hashing based on both, so two
 * resources naming the same file compare equal. fileName must be non-null, or equals and hashCode
 * throw.
 */
package com.app.core.audio;

public final class SoundResource {
    private final String fileName;
    private final int variant;

    SoundResource(String fileName) {
        this.fileName = fileName;
        this.variant = 0;
    }

    public final String getFileName() {
        return fileName;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = false;
        if (obj instanceof SoundResource) {
            SoundResource other = (SoundResource) obj;
            if (other.fileName.equals(fileName) && variant == other.variant) {
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        // With the constructor's variant of 0, the hash is simply 31 times the file name's hash.
        return (fileName.hashCode() * 31) + variant;
    }

    public final int getVariant() {
        return variant;
    }
}
