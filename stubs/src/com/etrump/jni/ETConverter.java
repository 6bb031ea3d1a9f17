/* Stand-in for the native font converter used by this app: no native code; "converting" copies the font
   bytes to the target path, the check is true only if the target file exists, and getMd5ByFile hashes
   the file. Not the library's code. */
package com.etrump.jni;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ETConverter {

    private static ETConverter instance;

    private ETConverter() {
    }

    public static synchronized ETConverter getInstance() {
        if (instance == null) {
            instance = new ETConverter();
        }
        return instance;
    }

    /** Copies the font file at fullTypePath to trueTypePath; false if that fails. */
    public boolean native_ftf2ttf(String fullTypePath, String trueTypePath, String chars, int flags) {
        if (fullTypePath == null || trueTypePath == null) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(fullTypePath);
            return copy(in, trueTypePath);
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    /** Writes the font bytes to trueTypePath; false if that fails. */
    public boolean native_ftf2ttf_ex(byte[] fullTypeData, String trueTypePath, String chars, int flags) {
        if (fullTypeData == null || trueTypePath == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = openTarget(trueTypePath);
            out.write(fullTypeData);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /** True only if the converted file exists. */
    public boolean native_check_ttf(String fullTypePath, String trueTypePath, String chars, int flags) {
        return trueTypePath != null && new File(trueTypePath).isFile();
    }

    /** True only if the converted file exists. */
    public boolean native_check_ttf_ex(byte[] fullTypeData, String trueTypePath, String chars, int flags) {
        return trueTypePath != null && new File(trueTypePath).isFile();
    }

    /** Lower-case hex MD5 of the file's bytes, or null if it cannot be read. */
    public static String getMd5ByFile(File file) {
        if (file == null) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest.digest()) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (IOException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static boolean copy(InputStream in, String targetPath) throws IOException {
        OutputStream out = openTarget(targetPath);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } finally {
            closeQuietly(out);
        }
    }

    private static OutputStream openTarget(String targetPath) throws IOException {
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        return new FileOutputStream(target);
    }

    private static void closeQuietly(java.io.Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }
}
