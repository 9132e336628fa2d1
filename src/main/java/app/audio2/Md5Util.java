/*
 * Turns strings into lowercase hex MD5 digests; AudioFileStore uses them to name clip files.
 */
package app.audio2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Md5Util {
    private static void appendHexByte(StringBuffer buffer, byte value) {
        // Shifts and then masks, so the sign extension of a negative byte is discarded; e.g. byte
        // -1 gives 15 for both nibbles and prints "ff".
        buffer.append("0123456789abcdef".charAt(value >> 4 & 0xF));
        buffer.append("0123456789abcdef".charAt(value & 0xF));
    }

    public static String md5Hex(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so a name hashes to the same value only
            // where that charset is the same.
            digest.update(input.getBytes(), 0, input.getBytes().length);
            byte[] bytes = digest.digest();
            return toHexString(bytes);
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
            return "";
        }
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }

        StringBuffer buffer = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(buffer, bytes[i]);
        }

        return buffer.toString();
    }
}
