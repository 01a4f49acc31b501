/*
 * Hashes a string or byte array with MD5 and returns the digest as lowercase hex, or "" if hashing
 * fails.
 */
package stat.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5(String text) {
        // String.getBytes() uses the platform default charset. A null text throws
        // NullPointerException.
        return md5Bytes(text.getBytes());
    }

    public static String md5Bytes(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] digest = md.digest();
            StringBuilder buf = new StringBuilder();
            for (byte b : digest) {
                // b & 255 maps the signed byte to 0..255, and values under 16 get a leading zero
                // so each byte takes two characters: byte -1 gives "ff" and 10 gives "0a".
                int i = b & 255;
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
