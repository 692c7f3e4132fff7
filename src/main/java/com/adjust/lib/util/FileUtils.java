/*
 * Reads a whole file into a String, for callers that want text rather than a stream.
 */
package com.adjust.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * The file's text as UTF-8, or "" when it can't be read.
     */
    public static String readFile(String absPath) {
        InputStream in = null;
        try {
            in = new FileInputStream(absPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4 KB chunks until read returns -1, so the whole file collects in memory.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decodes only once every byte is gathered, so a multi-byte character split across two
            // chunks still decodes whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing or unreadable file gives "" rather than null, so callers cannot tell it
            // apart from an empty file.
            return "";
        } finally {
            if (in != null) {
                try {
                    // A failed close is only printed; the text or "" has already been chosen.
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
