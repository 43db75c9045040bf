/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, deriving the key from the
 * static secretKey and carrying ciphertext as Base64 text. Both directions build the key through
 * createKey and use the same fixed 16-byte IV. Text produced by encrypt therefore decrypts with
 * decrypt as long as secretKey is unchanged. Cryptographic failures are printed and turned into an
 * empty string instead of being thrown.
 */
package app.util.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    /**
     * Read on every call through createKey, so changing it affects all later encrypt and decrypt
     * calls.
     */
    public static String secretKey = "YOUR_AES_KEY";

    public static String decrypt(String cipherText) throws NullPointerException {
        // A missing key throws, while a null or empty cipherText returns an empty string without
        // error.
        if (secretKey == null || secretKey.length() == 0) {
            throw new NullPointerException("Please give Password");
        }
        if (cipherText != null && cipherText.length() != 0) {
            try {
                SecretKeySpec key = createKey();
                byte[] iv = new byte[16];
                Arrays.fill(iv, (byte) 0);
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                // Flag 2 is Base64.NO_WRAP, matching the single-line output of encrypt.
                byte[] decodedCipherText = Base64.decode(cipherText, 2);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                // Mode 2 is Cipher.DECRYPT_MODE.
                cipher.init(2, key, ivParameterSpec);
                // The decrypted bytes become a String with the platform default charset.
                return new String(cipher.doFinal(decodedCipherText));
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                return "";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            } catch (BadPaddingException e) {
                e.printStackTrace();
                return "";
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                return "";
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
                return "";
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    public static String encrypt(String word) throws NullPointerException {
        // Unlike decrypt, empty input throws here instead of returning an empty string.
        if (word == null || word.length() == 0) {
            throw new NullPointerException("Please give text");
        }
        try {
            SecretKeySpec key = createKey();
            byte[] dataToSend = word.getBytes(StandardCharsets.UTF_8);
            byte[] iv = new byte[16];
            Arrays.fill(iv, (byte) 0);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, key, ivParameterSpec);
            return Base64.encodeToString(cipher.doFinal(dataToSend), 2);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (BadPaddingException e) {
            e.printStackTrace();
            return "";
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return "";
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            return "";
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            return "";
        }
    }


    // Zero-pads or truncates the UTF-8 key bytes to 32 bytes (AES-256).
    public static SecretKeySpec createKey() throws UnsupportedEncodingException {
        byte[] keyBytes = new byte[32];
        Arrays.fill(keyBytes, (byte) 0);
        byte[] passwordBytes = secretKey.getBytes(StandardCharsets.UTF_8);
        // For example, a 10-byte key fills bytes 0 to 9 and leaves 22 zero bytes, while a 40-byte
        // key keeps only its first 32.
        System.arraycopy(passwordBytes, 0, keyBytes, 0, Math.min(passwordBytes.length, 32));
        return new SecretKeySpec(keyBytes, "AES");
    }
}
