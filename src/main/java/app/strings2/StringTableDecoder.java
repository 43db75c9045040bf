package app.strings2;

public class StringTableDecoder {
    public static final String[] charTable = {
            ""
    };

    public static final String[] chunkTable = {
            ""
    };

    public static final String[] offsetTable = {
            ""
    };

    /**
     * Rebuilds a string from the tables. Each string's start offset is stored as two
     * chars (low and high half) in offsetTable; its length is the distance to the next
     * string's offset. Each character is looked up indirectly through chunkTable into charTable.
     */
    public static String decodeString(int stringIdx) {
        int offsetBlockIdx = stringIdx / 4096;
        int offsetBlockOffs = stringIdx % 4096;
        int nextOffsetBlockIdx = (stringIdx + 1) / 4096;
        int nextOffsetBlockOffs = (stringIdx + 1) % 4096;

        String offsetBlock = offsetTable[offsetBlockIdx];
        String nextOffsetBlock = offsetTable[nextOffsetBlockIdx];

        int stringOffset = offsetBlock.charAt(offsetBlockOffs * 2) | (offsetBlock.charAt(offsetBlockOffs * 2 + 1) << 16);
        int nextStringOffset = nextOffsetBlock.charAt(nextOffsetBlockOffs * 2) | (nextOffsetBlock.charAt(nextOffsetBlockOffs * 2 + 1) << 16);

        int length = nextStringOffset - stringOffset;
        char[] strBuffer = new char[length];

        for (int i = 0; i < length; i++) {
            int offset = stringOffset + i;

            int chunkIdx = offset / 8192;
            int charOffs = offset % 8192;
            String chunkBlock = chunkTable[chunkIdx];

            int charIdx = chunkBlock.charAt(charOffs) & 0xFFFF;
            int chunkIdx2 = charIdx / 8192;
            int charOffs2 = charIdx % 8192;
            String charBlock = charTable[chunkIdx2];

            strBuffer[i] = charBlock.charAt(charOffs2);
        }

        return new String(strBuffer);
    }
}
