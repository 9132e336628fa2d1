package app.feedback;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of files as 32 lowercase hex characters ("" when the file cannot be read).
 */
public final class Md5Utils {
    private Md5Utils() {
    }

    public static String md5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFileMd5(File file) {
        return md5(file);
    }

    /**
     * Whether the file's MD5 equals the expected one, given as 32 hex characters or as the
     * base64 of the 16-byte digest (the Content-MD5 form). No expected value passes.
     */
    public static boolean matches(File file, String expected) {
        if (expected == null || expected.trim().isEmpty()) {
            return true;
        }
        String value = expected.trim();
        if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
            value = value.substring(1, value.length() - 1);
        }
        String actual = md5(file);
        if (value.length() == 32) {
            return value.equalsIgnoreCase(actual);
        }
        try {
            byte[] digest = android.util.Base64.decode(value, android.util.Base64.DEFAULT);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString().equals(actual);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Removes an empty leftover file, so the next download fetches it again. Returns true when the
     * file is present and has content.
     */
    public static boolean checkFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.length() == 0) {
            file.delete();
            return false;
        }
        return true;
    }
}
