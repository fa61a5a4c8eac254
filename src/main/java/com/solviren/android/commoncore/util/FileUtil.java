/*
 * Reads and writes whole files and streams with buffered copy loops. Text writes encode to UTF-8
 * and feed a byte stream into the private writer, which copies in 4096-byte chunks and closes both
 * streams on every path; its failures are logged and reported as false rather than thrown. Reads
 * decode a stream into a String through 1024-char buffers and close the input stream afterwards,
 * and raw resources go through the same UTF-8 path. External storage is judged by its mount state
 * alone.
 */
package com.solviren.android.commoncore.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

import com.solviren.android.commoncore.log.L;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * Contains useful logic for the reading, writing, and manipulation of files.
 */
public class FileUtil {

    /**
     * A null content throws NullPointerException from getBytes rather than returning false.
     */
    public static boolean writeToFile(final String content, final File file, final boolean overwrite) {
        final byte[] bytes;
        try {
            // The charset-name overload of getBytes declares the checked
            // UnsupportedEncodingException, hence the catch.
            bytes = content.getBytes("UTF-8");
            return writeToFile(new ByteArrayInputStream(bytes), file, overwrite);
        } catch (UnsupportedEncodingException e) {
            L.e("Bytes could not be retrieved for the content string as UTF-8.", e);
            return false;
        }
    }

    private static boolean writeToFile(final InputStream inputStream, final File file,
            final boolean overwrite) {
        boolean success = false;
        InputStream in = inputStream;
        OutputStream out = null;
        try {
            // An existing file is written only when overwrite is set; otherwise nothing is written
            // and the method returns false without logging.
            if (!file.exists() || overwrite) {
                // Append is false, so the file is truncated and ends up holding exactly the new
                // bytes.
                out = new FileOutputStream(file, false);
                // Transfer bytes from in to out
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // Set only after the whole stream is copied; an IOException mid-copy leaves a
                // partial file behind and returns false.
                success = true;
            }
        } catch (IOException e) {
            L.e("Error writing to " + file.getAbsolutePath(), e);
        } finally {
            try {
                // The caller's stream is closed here as well, even when the write was skipped.
                in.close();
            } catch (IOException e) {
                L.w("Error closing streams", e);
            }
            // out stays null when the write was skipped or the FileOutputStream constructor threw.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    L.w("Error closing streams", e);
                }
            }
        }

        return success;
    }

    public static String readRawResourceAsString(Context context, int resourceId) throws IOException {
        return readRawResourceAsString(context.getResources(), resourceId);
    }

    private static String readRawResourceAsString(Resources resources, int resourceId) throws IOException {
        InputStream inputStream = resources.openRawResource(resourceId);
        return convertStreamToString(inputStream);
    }

    /**
     * A null stream yields an empty string, whereas the charset overload returns null for it.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                // Only the underlying stream is closed in finally, and an IOException from that
                // close propagates to the caller.
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }

    public static String convertStreamToString(InputStream stream, String charSet) throws IOException {
        String ret = null;
        if (stream != null) {
            Writer writer = new StringWriter();
            char[] buf = new char[1024];

            int bufReadCount;
            try {
                // An unknown charset name throws UnsupportedEncodingException, an IOException, and
                // the stream is still closed by the finally block.
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charSet));
                while ((bufReadCount = reader.read(buf)) != -1) {
                    writer.write(buf, 0, bufReadCount);
                }
            } finally {
                try {
                    // Close failures are swallowed here, whereas the UTF-8 overload lets them
                    // propagate.
                    stream.close();
                } catch (Exception e) {
                    // ignored
                }
            }
            ret = writer.toString();

        }
        return ret;
    }

    /**
     * Test if we are able to read/write the storage.
     *
     * @return {@code true} only if the state is found to be mounted.
     */
    public static boolean isExtStorageRw() {
        // A read-only mount reports a different state, so only a writable mount gives true.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

}
