/*
 * Small file helpers: reading a text file into one string, copying a stream into a file, creating
 * parent directories, deleting a tree and reading a file size. The read and write helpers close
 * their streams through IoUtils in finally blocks, and writeFileAppend creates the parent
 * directory before opening its output. Several helpers report a missing or unusable path by a
 * return value (null, an empty string, false or -1) rather than an exception.
 */
package com.didi.dr.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     * Returns null when the path is not a regular file; otherwise the lines joined with CRLF,
     * whatever endings the file used.
     */
    public static StringBuilder readFile(String path, String charsetName) throws IOException {
        File file = new File(path);
        StringBuilder builder = new StringBuilder("");
        if (!file.isFile()) {
            return null;
        } else {
            BufferedReader reader = null;
            String line;
            try {
                InputStreamReader streamReader = new InputStreamReader(new FileInputStream(file), charsetName);
                reader = new BufferedReader(streamReader);

                while (true) {
                    if ((line = reader.readLine()) == null) {
                        return builder;
                    }

                    // The separator is added only once the builder holds text, so lines "a","b"
                    // give "a\r\nb", while leading empty lines vanish: lines "","x" give "x".
                    if (!builder.toString().equals("")) {
                        builder.append("\r\n");
                    }

                    builder.append(line);
                }
            } catch (IOException e) {
                throw e;
            } finally {
                IoUtils.close(reader);
            }
        }
    }

    /**
     * Maps both an IOException and a missing file to an empty string, so callers cannot tell an
     * absent file from an empty one.
     */
    public static String readFileOrEmpty(String path, String charsetName) {
        StringBuilder builder = null;

        try {
            builder = readFile(path, charsetName);
        } catch (IOException e) {
        }

        return builder == null ? "" : builder.toString();
    }

    public static boolean writeFile(File file, InputStream input) throws IOException {
        return writeFileAppend(file, input, false);
    }

    /**
     * Copies in 1024-byte chunks, replacing or appending per the flag, and closes both the output
     * and the caller's input stream even on failure. The ensureParentDir result is ignored; if the
     * directory cannot be made, opening the output throws FileNotFoundException. Returns true
     * whenever it does not throw.
     */
    public static boolean writeFileAppend(File file, InputStream input, boolean append) throws IOException {
        FileOutputStream output = null;
        try {
            ensureParentDir(file.getAbsolutePath());
            output = new FileOutputStream(file, append);
            byte[] buffer = new byte[1024];

            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }

            output.flush();
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            IoUtils.close(output);
            IoUtils.close(input);
        }

        return true;
    }

    /**
     * Cuts at the last File.separator: "/a/b/c.txt" gives "/a/b", while "c.txt" and "/c.txt" both
     * give "", and null or empty input comes back unchanged.
     */
    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        } else {
            int index = path.lastIndexOf(File.separator);
            return index == -1 ? "" : path.substring(0, index);
        }
    }

    /**
     * Returns false when there is no parent part (for example "c.txt" or "/c.txt"), true when the
     * directory already exists, otherwise the result of mkdirs.
     */
    public static boolean ensureParentDir(String path) {
        String parentPath = getParentPath(path);
        if (TextUtils.isEmpty(parentPath)) {
            return false;
        } else {
            File dir = new File(parentPath);
            return dir.exists() && dir.isDirectory() ? true : dir.mkdirs();
        }
    }

    /**
     * Returns true for an empty path or a missing file. Deletes files inside a directory and
     * recurses into subdirectories before removing the directory itself; failures on children are
     * ignored, so they show only as false from the final delete.
     */
    public static boolean deleteRecursively(String pathname) {
        if (TextUtils.isEmpty(pathname)) {
            return true;
        } else {
            File file = new File(pathname);
            if (!file.exists()) {
                return true;
            } else if (file.isFile()) {
                return file.delete();
            } else if (!file.isDirectory()) {
                return false;
            } else {
                File[] children = file.listFiles();
                int i;
                for (i = 0; i < children.length; ++i) {
                    if (children[i].isFile()) {
                        children[i].delete();
                    } else if (children[i].isDirectory()) {
                        deleteRecursively(children[i].getAbsolutePath());
                    }
                }

                return file.delete();
            }
        }
    }

    /**
     * Returns the byte length of an existing regular file, or -1 for an empty path, a missing path
     * or a directory.
     */
    public static long getFileLength(String pathname) {
        if (TextUtils.isEmpty(pathname)) {
            return -1L;
        } else {
            File file = new File(pathname);
            return file.exists() && file.isFile() ? file.length() : -1L;
        }
    }
}
