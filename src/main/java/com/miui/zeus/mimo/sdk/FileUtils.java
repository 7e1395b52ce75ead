/*
 * Static helpers for local files: writing strings or bytes, reading a file into a string,
 * existence and permission checks, taking the last path segment, deleting or emptying directory
 * trees, and moving or copying files. I/O errors are logged or swallowed, not thrown. Callers
 * learn of failure from a false, null or empty-string result. The permission and delete helpers
 * ignore what the underlying File calls return.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import mimo_1011.text.codec.StringDecoder;

/**
 * 文件工具
 */
public final class FileUtils {
    private static final String LOG_TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Chunk size for readFileToString reads.
     */
    private static final int BUFFER_SIZE = 1024;

    private FileUtils() {}

    /**
     * Appends a newline before writing, so "abc" becomes the four bytes "abc\n" in the platform
     * default charset; the file is replaced, not appended to.
     */
    public static boolean writeString(String string, File file) {
        if (string == null) {
            return false;
        }
        return writeBytes((string + "\n").getBytes(), file);
    }

    public static boolean pathExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * If the file is missing, this logs and returns an empty string. A read error midway returns
     * whatever bytes were read so far. Bytes are decoded with the platform default charset.
     */
    public static String readFileToString(File file) {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] bytes = new byte[BUFFER_SIZE];
            int read = fis.read(bytes);
            while (read > 0) {
                result.write(bytes, 0, read);
                read = fis.read(bytes);
            }
        } catch (Exception e) {
            LogUtils.error(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
        } finally {
            IoUtils.closeQuietly(fis);
        }
        return new String(result.toByteArray());
    }

    public static void makeReadable(File file) {
        // Passing false for ownerOnly grants read access to every user, not only the owner;
        // whether it succeeded is not checked.
        file.setReadable(true, false);
    }

    public static void makeReadableExecutable(File file) {
        file.setReadable(true, false);
        file.setExecutable(true, false);
    }

    /**
     * FileOutputStream truncates any existing file. On failure, the possibly partial file is
     * deleted so no truncated content is left, and false is returned.
     */
    public static boolean writeBytes(byte[] bytes, File file) {
        if (bytes == null) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
        } catch (Exception e) {
            LogUtils.error(LOG_TAG, StringDecoder.decode(new byte[]{}, ""), e);
            if (file.exists()) {
                file.delete();
            }
            return false;
        } finally {
            IoUtils.closeQuietly(fos);
        }
        return true;
    }

    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int index = url.lastIndexOf(File.separator);
        if (index < 0) {
            return null;
        }
        return url.substring(index + 1);
    }

    // ====================== Delete files ========================================

    public static void deleteRecursively(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory; listFiles
        // returns null for non-directories or on I/O error, which the null check covers.
        if (file == null) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    public static void deletePath(String absolutePath) {
        if (TextUtils.isEmpty(absolutePath)) {
            return;
        }
        deleteRecursively(new File(absolutePath));
    }

    /**
     * Unlike deleteRecursively, this keeps the given directory itself. Each subdirectory is
     * emptied and then deleted.
     */
    public static void clearDirectory(File file) {
        if (file == null) {
            return;
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                if (child.isDirectory()) {
                    clearDirectory(child);
                }
                child.delete();
            }
        }
    }

    // ================================ Copy/Move files ====================================

    public static boolean moveFile(String from, String to) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            return false;
        }
        return renameFile(new File(from), new File(to));
    }

    /**
     * renameTo mostly reports failure by returning false, for example across mount points, and no
     * copy is attempted as a fallback; thrown exceptions are also mapped to false.
     */
    private static boolean renameFile(File src, File dest) {
        boolean result;
        try {
            result = src.renameTo(dest);
        } catch (Exception e) {
            result = false;
            LogUtils.error(LOG_TAG, StringDecoder.decode(new byte[]{}, ""), e);
        }
        return result;
    }

    /**
     * Creates the target directory if needed. Returns false if the source is not an existing
     * regular file, the directory cannot be made, the source cannot be opened, or the copy throws.
     */
    public static boolean copyFile(String from, String to, String fileName) {
        if (TextUtils.isEmpty(from)) {
            return false;
        }
        File fromFile = new File(from);
        if (!fromFile.exists() || !fromFile.isFile()) {
            return false;
        }

        File toDir = new File(to);
        if (!toDir.exists()){
            toDir.mkdirs();
        }
        if (!toDir.exists() || !toDir.isDirectory()) {
            return false;
        }

        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(from);
        } catch (Exception e) {
            // ignore
        }
        // An open failure is swallowed above and becomes false here.
        if (inputStream == null) {
            return false;
        }

        File toFile = new File(toDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(toFile);
            byte[] bytes = new byte[2048];
            int read;
            while ((read = inputStream.read(bytes)) != -1) {
                fos.write(bytes, 0, read);
            }
            fos.flush();
        } catch (Exception e) {
            // The finally block still closes both streams before this false is returned.
            return false;
        } finally {
            IoUtils.closeQuietly(fos);
            IoUtils.closeQuietly(inputStream);
        }

        // Confirms a regular file now exists at the destination before reporting success.
        if (toFile.exists() && toFile.isFile()) {
            return true;
        }
        return false;
    }
}
