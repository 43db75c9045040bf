/*
 * Returns the string at an index through three tables: offsetTable packs start offsets as char
 * pairs, charBlocks maps each character position to an index, and charChunks holds the characters.
 */
package app.strings2;

public class StringTables {

    public static final String[] charChunks = { "" };
    public static final String[] charBlocks = { "" };
    public static final String[] offsetTable = { "" };

    public static String decodeString(int index) {
        // Find block index and offset within block
        int startBlock = index / 4096;
        int startOffset = index % 4096;

        int nextIndex = index + 1;
        // The end offset is the next index's start, so index 4095 ends at block 1, offset 0.
        int endBlock = nextIndex / 4096;
        int endOffset = nextIndex % 4096;

        String startEncoded = offsetTable[startBlock];
        String endEncoded = offsetTable[endBlock];

        // Decode 32-bit offsets from two 16-bit chars (low char first)
        int startPos = startOffset * 2;
        // Low char plus high char shifted 16 bits, e.g. chars 0x0005 and 0x0001 give 65541.
        int start = ((startEncoded.charAt(startPos) & 0xFFFF) | ((startEncoded.charAt(startPos + 1) & 0xFFFF) << 16));

        int endPos = endOffset * 2;
        int end = ((endEncoded.charAt(endPos) & 0xFFFF) | ((endEncoded.charAt(endPos + 1) & 0xFFFF) << 16));

        // Number of characters to extract
        int length = end - start;

        // Prepare temp char array
        char[] temp = new char[length];

        for (int i = 0; i < length; i++) {
            int pos = start + i;
            // Each block covers 8192 positions, so position 8200 is block 1, slot 8.
            int blockNum = pos / 8192;
            int blockPos = pos % 8192;

            String block = charBlocks[blockNum];
            int indexInBlock = block.charAt(blockPos) & 0xFFFF;

            // The block's value picks a chunk and slot the same way.
            int chunkNum = indexInBlock / 8192;
            int posInChunk = indexInBlock % 8192;

            String chunk = charChunks[chunkNum];
            temp[i] = chunk.charAt(posInChunk);
        }

        return new String(temp);
    }
}
