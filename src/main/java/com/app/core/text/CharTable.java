/*
 * Converts between printable ASCII characters and byte indices 0 to 94, as a single enum constant.
 */
package com.app.core.text;

/**
 * The characters that text is drawn with: printable ASCII, from the space (32) to '~' (126).
 * Entry i is the character 32 + i.
 */
public enum CharTable {
    INSTANCE;

    private static final char FIRST = ' ';
    private static final char LAST = '~';

    public final byte size() {
        // 126 - 32 + 1 gives 95, which fits in a byte.
        return (byte) (LAST - FIRST + 1);
    }

    public final char charAt(byte index) {
        // There is no bounds check. An index outside 0 to 94 gives a character outside the table;
        // for example, 95 gives 127.
        return (char) (FIRST + index);
    }

    /**
     * Returns -1 for a character outside the table.
     */
    public final byte indexOf(char chr) {
        return chr < FIRST || chr > LAST ? -1 : (byte) (chr - FIRST);
    }
}
