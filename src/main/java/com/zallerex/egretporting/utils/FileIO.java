/*
 * Both readers decode a whole source as UTF-8 through a buffered Okio source, closed by
 * try-with-resources. Any failure prints its stack trace and becomes "", so to a caller an empty
 * file and a failed read look the same.
 */
package com.zallerex.egretporting.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSource;
import okio.Okio;

/**
 * Reads whole text files (the arcade's json files) with Okio.
 */
public class FileIO {

    /**
     * Reads the stream to its end as UTF-8 and closes it; "" when reading fails.
     */
    public static String getFileJsonByInputStreamVerOkIo(InputStream inputStream) {
        try (BufferedSource source = Okio.buffer(Okio.source(inputStream))) {
            return source.readUtf8();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the file at path as UTF-8; "" when it is missing or cannot be read.
     */
    public static String getFileJsonByPathVerOkIo(String path) {
        File file = new File(path);
        // Checked before opening, so a missing file returns without printing a trace.
        if (!file.exists()) {
            return "";
        }
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return source.readUtf8();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
