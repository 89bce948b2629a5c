/*
 * UTF-8 file and stream helpers: readFile and writeFile log IOExceptions through Logger instead of
 * throwing and close their stream in finally via closeQuietly, while readStream leaves IOException
 * to its caller.
 */
package com.baidu.poly3.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class IoUtils {
    /**
     * Returns "" when the file cannot be read.
     */
    public static String readFile(File file) {
        // Starts null so closeQuietly, which skips nulls, still works when opening the file fails.
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readStream(in);
        } catch (IOException e) {
            // A missing file throws FileNotFoundException, an IOException, so it also yields "",
            // just like an empty file.
            Logger.error("read " + file, e);
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    public static void writeFile(String content, File file) {
        OutputStream out = null;
        try {
            // Replaces an existing file's content; the parent directory must exist.
            out = new FileOutputStream(file);
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.error("write " + file, e);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Reads the stream to its end as UTF-8; a null stream (e.g. no error stream) gives "".
     */
    public static String readStream(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // All bytes are collected before decoding, so a character split across two 4096-byte reads
        // still decodes whole.
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
