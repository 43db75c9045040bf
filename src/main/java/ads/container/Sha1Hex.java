/*
 * Computes the SHA-1 of a string's ISO-8859-1 bytes and renders the digest as lowercase hex
 * through bytesToHex.
 */
package ads.container;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Hex {

    public static String sha1(String data) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] buffer = data.getBytes("iso-8859-1");
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
        messageDigest.update(buffer, 0, data.length());
        byte[] digest = messageDigest.digest();
        return bytesToHex(digest);
    }

    /**
     * Writes the high nibble then the low nibble of each byte, the do-while running twice, so byte
     * 0x3F becomes "3f".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder buf = new StringBuilder();
        for (byte aByte : bytes) {
            int halfbyte = (aByte >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                buf.append((halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = aByte & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }
}
