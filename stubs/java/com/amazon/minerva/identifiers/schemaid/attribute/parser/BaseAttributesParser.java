// Stand-in for the metrics client's attributes parser base, which no registry serves: the
// attributes hex is a number whose bit i is position i; a field's low bit is its start index.
package com.amazon.minerva.identifiers.schemaid.attribute.parser;

import java.util.BitSet;

public abstract class BaseAttributesParser {
    /** Returns null when the text is not a hex number. */
    protected static BitSet createBitSet(String attributesHexString) {
        try {
            return BitSet.valueOf(new long[] {Long.parseUnsignedLong(attributesHexString, 16)});
        } catch (NumberFormatException e) {
            return null;
        }
    }

    protected static BitSet createEmptyBitSet() {
        return new BitSet();
    }

    protected static boolean getBoolean(BitSet bits, int index) {
        return bits.get(index);
    }

    protected static int getInteger(BitSet bits, int startIndex, int endIndex) {
        int value = 0;
        for (int i = endIndex; i >= startIndex; i--) value = value << 1 | (bits.get(i) ? 1 : 0);
        return value;
    }

    protected static void setBitPositionsForValue(BitSet bits, int value, int startIndex, int endIndex) {
        for (int i = startIndex; i <= endIndex; i++) bits.set(i, (value >> (i - startIndex) & 1) == 1);
    }

    protected static String getAttributesHexString(BitSet bits) {
        long[] words = bits.toLongArray();
        return Long.toHexString(words.length == 0 ? 0 : words[0]);
    }
}
