/*
 * Sums or averages the red channel of a camera frame given as YUV bytes, converting each pixel to
 * RGB with integer arithmetic.
 */
package app.ui.yuv;

public abstract class YuvConverter {
    public static int averageRed(byte[] pixels, int width, int height) {
        if (pixels == null) {
            return 0;
        }
        return sumRed(pixels, width, height) / (width * height);
    }

    public static int sumRed(byte[] pixels, int width, int height) {
        if (pixels == null) {
            return 0;
        }
        int sum = 0;
        // Luma takes the first width*height bytes, one per pixel. Chroma starts right after, with
        // one row of width bytes for every two pixel rows, so for even sizes the array holds
        // width*height*3/2 bytes.
        int j = width * height;
        int pos = 0;
        for (int h = 0; h < height; h++) {
            // h>>1 makes rows 2k and 2k+1 read the same chroma row.
            int uvp = j + ((h >> 1) * width);
            int r, g, b;
            int y1192 = 0;
            int v = 0;
            int u = 0;
            for (int i = 0; i < width; i++) {
                y1192 = (pixels[pos] & 0xff) - 16;
                if (y1192 < 0) {
                    y1192 = 0;
                }
                // chroma plane holds interleaved V/U pairs shared by two pixels
                if ((i & 1) == 0) {
                    v = (pixels[uvp++] & 0xff) - 128;
                    u = (pixels[uvp++] & 0xff) - 128;
                }
                y1192 = 1192 * y1192;
                r = (y1192 + (1634 * v));
                g = (y1192 - (833 * v) - (400 * u));
                b = (y1192 + 2066 * u);
                if (r < 0) {
                    r = 0;
                } else if (r > 262143) {
                    r = 262143;
                }
                if (g < 0) {
                    g = 0;
                } else if (g > 262143) {
                    g = 262143;
                }
                if (b < 0) {
                    b = 0;
                } else if (b > 262143) {
                    b = 262143;
                }

                // Only bits 10 to 17 of r survive here: r<<6 moves them into the red byte, and
                // >>16 & 0xff brings them back down. For a Y byte of 235 and a V byte of 128, r is
                // 1192*219 = 261048, which yields a red value of 254.
                sum += (0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff)) >> 16 & 0xff;

                pos++;
            }
        }
        return sum;
    }
}
