package app.strings2;

/**
 * Lookup table of strings packed into paged {@code String} constants.
 *
 * <p> Each entry's start and end offsets are stored as pairs of chars in {@link #pageOffsets};
 * each offset position maps through {@link #charIndexes} to a character in {@link #chars}.
 */
public class PackedStringTable {

    public static String decodeString(int index) {
        int startPageIndex = (index / PAGE_SIZE);
        int startIndexInPage = (index % PAGE_SIZE);
        index++;
        int endPageIndex = (index / PAGE_SIZE);
        int endIndexInPage = (index % PAGE_SIZE);
        String startPointers = pageOffsets[startPageIndex];
        String endPointers = pageOffsets[endPageIndex];
        //start and end pointer for this data element
        int start = (startPointers.charAt(2 * startIndexInPage) & 0xffff) | ((startPointers.charAt(2 * startIndexInPage + 1) & 0xffff) << 16);
        int end = (endPointers.charAt(2 * endIndexInPage) & 0xffff) | (endPointers.charAt(2 * endIndexInPage + 1) << 16);
        char[] buf = new char[end - start];
        for (int i = 0; i < buf.length; i++) {
            int ci = start + i;
            int charIndexPageIndex = (ci / CHAR_PAGE_SIZE);
            int charIndexIndexInPage = (ci % CHAR_PAGE_SIZE);
            int charIndex = (charIndexes[charIndexPageIndex].charAt(charIndexIndexInPage) & 0xffff);
            int charPageIndex = (charIndex / CHAR_PAGE_SIZE);
            int charIndexInPage = (charIndex % CHAR_PAGE_SIZE);
            buf[i] = chars[charPageIndex].charAt(charIndexInPage);
        }
        return new String(buf);
    }

    private static final int PAGE_SIZE = 4096;

    private static final int CHAR_PAGE_SIZE = 8192;

    public static final String[] chars = new String[]{
            ""
    };

    public static final String[] charIndexes = new String[]{
            ""
    };

    public static final String[] pageOffsets = new String[]{
            ""
    };

}
