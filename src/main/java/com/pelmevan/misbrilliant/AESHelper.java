/*
 * Encrypts and decrypts strings with AES under a key derived from a password, and converts between
 * byte arrays and uppercase hex text. encrypt turns the password into a 128-bit key with
 * deriveKey, encrypts the seed text's bytes and hex-encodes the ciphertext. decrypt does the
 * reverse: it hex-decodes the code, derives the key again and decrypts. A round trip works only if
 * deriveKey returns the same key for the same password both times.
 */
package com.pelmevan.misbrilliant;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper {

    /**
     * Strings become bytes in the platform default charset, so encrypt and decrypt must run with
     * matching charsets. The result has two hex characters per ciphertext byte.
     */
    public static String encrypt(String pwd, String seed) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return toHex(encryptAes(deriveKey(pwd.getBytes()), seed.getBytes()));
    }
    /**
     * code must be hex text from encrypt made with the same pwd. The decrypted bytes are read back
     * in the platform default charset.
     */
    public static String decrypt(String pwd, String code) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return new String(decryptAes(deriveKey(pwd.getBytes()),toByte(code)));
    }
    /**
     * The key depends only on the seed bytes given to a SHA1PRNG SecureRandom from the provider
     * whose name is built here. The KeyGenerator draws its 128 bits from that generator.
     */
    private static byte[] deriveKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator kg = KeyGenerator.getInstance("AES");
        SecureRandom sr;
        String s = classa.classa1()+classb.classb1().trim();
        // getInstance throws NoSuchProviderException if no installed provider has the built name.
        sr =SecureRandom.getInstance("SHA1PRNG",s);
        sr.setSeed(seed);
        kg.init(128,sr);
        return kg.generateKey().getEncoded();
    }
    /**
     * The bare "AES" transformation leaves mode and padding to the provider default, so decryptAes
     * must use the same string.
     */
    private static byte[] encryptAes(byte[] raw, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(clear);
    }

    private static byte[] decryptAes(byte[] raw, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(encrypted);
    }

    /**
     * Encodes the text's default-charset bytes, not the characters themselves.
     */
    public static String toHex(String txt) {
        return toHex(txt.getBytes());
    }
    public static String fromHex(String hex) {
        return new String(toByte(hex));
    }

    /**
     * Takes two hex digits per byte and drops a trailing odd character. For example, "0AFF" gives
     * {10, -1}: "FF" parses to 255 and byteValue wraps it to -1. Non-hex input throws
     * NumberFormatException.
     */
    public static byte[] toByte(String hex) {
        int len = hex.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2),
                    16).byteValue();
        return result;
    }

    /**
     * A null array gives an empty string rather than an exception.
     */
    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }
    private static void appendHex(StringBuffer sb, byte b) {
        String HEX = "0123456789ABCDEF";
        // The 0x0f mask removes sign extension. For byte -1, (b >> 4) is still -1, and masking
        // gives 15, so the output is "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }
}
