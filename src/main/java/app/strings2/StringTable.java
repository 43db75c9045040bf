/*
 * Rebuilds strings from three packed tables. Offset tables give each string's start and end
 * position, index chunks map each position to a 16-bit character slot, and character chunks hold
 * the characters at those slots.
 */
package app.strings2;

/** Flattened table of strings. */
public class StringTable {
    public static final String[] charChunks = {
            "",
    };
    public static final String[] indexChunks = {
            "",
    };
    public static final String[] offsetTables = {
            "",
    };

    /** Loads a string from the big string table. */
    public static String getString(int index) {
        // entries per offset chunk and per index/char chunk
        final int numIndexChunks = 4096;
        final int numCharChunks = 8192;

        final int chunk1 = index / numIndexChunks;
        final int index1  = index % numIndexChunks;
        final int chunk2 = (index + 1) / numIndexChunks;
        final int index2  = (index + 1) % numIndexChunks;

        final String ot1 = offsetTables[chunk1];
        final String ot2 = offsetTables[chunk2];
        // Each offset is two chars, low half then high half, so 0x0005 and 0x0001 give 5 | 1 << 16
        // = 65541; the end is the next entry's offset, which for index 4095 comes from offset
        // chunk 1, slot 0.
        final int start = (ot1.charAt(index1 * 2) & 0xffff) | ((ot1.charAt(index1 * 2 + 1) & 0xffff) << 16);
        // The next offset must not be below this one, or the array size below is negative and
        // throws.
        final int length = ((ot2.charAt(index2 * 2) & 0xffff) | ((ot2.charAt(index2 * 2 + 1) & 0xffff) << 16)) - start;

        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            String indexChunk = indexChunks[(start + i) / numCharChunks];
            // The slot code is masked to 0..65535, so dividing by 8192 reaches only character
            // chunks 0 to 7.
            String charChunk = charChunks[(indexChunk.charAt((start + i) % numCharChunks) & 0xffff) / numCharChunks];
            chars[i] = charChunk.charAt((indexChunk.charAt((start + i) % numCharChunks) & 0xffff) % numCharChunks);
        }

        return new String(chars);
    }
}
