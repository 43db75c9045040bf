/*
 * Holds a key and checks message tokens. verify hashes the function name, params and key joined
 * together and compares the result case-insensitively with the token. md5Hash uses MD5Hashing and
 * falls back to a MessageDigest MD5 digest written out by toHex.
 */
package app.webbridge;

import com.ironsource.sdk.utils.MD5Hashing;

import java.security.MessageDigest;
import java.util.UUID;

public final class Signer {

    /**
     * UUID.randomUUID gives a random version-4 UUID in its 36-character text form.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public String key;

    public Signer(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public boolean verify(String functionName, String functionParams, String token) {
        boolean verified = false;
        try {
            String plainText = functionName + functionParams + key;
            // A null token throws here, and any exception leaves verified false.
            verified = token.equalsIgnoreCase(md5Hash(plainText));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return verified;
    }

    /**
     * getBytes uses the platform default charset. An MD5 failure returns an empty string.
     */
    public final String md5Hex(String functionParams) {
        String hex = "";
        try {
            MessageDigest dig = MessageDigest.getInstance("MD5");
            dig.update(functionParams.getBytes());
            byte[] digest = dig.digest();
            hex = toHex(digest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hex;
    }

    public final String md5Hash(String functionParams) {
        String hex = "";
        try {
            hex = MD5Hashing.getHashString(functionParams);
        } catch (Exception e) {
            e.printStackTrace();
            hex = md5Hex(functionParams);
        }
        return hex;
    }

    public final String toHex(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF maps negative bytes to 0..255, and padding keeps two digits.
            // Example: byte -1 gives ff, and byte 10 gives 0a.
            String shortHex = Integer.toHexString(b & 0xFF);
            if (shortHex.length() < 2) {
                shortHex = "0" + shortHex;
            }
            sb.append(shortHex);
        }

        return sb.toString();
    }
}
