/*
 * Extracts every entry of a zip file into a target folder and reports progress once per entry.
 * Entries whose path would land outside the folder are found by comparing canonical paths. Entries
 * are handled in the order ZipFile.entries() gives them, and one 4 KB buffer is reused for all of
 * them. Any IOException, whether from opening the zip or from writing a file, stops the run with
 * onFail and leaves the files already written in place.
 */
package com.zallerex.arcadelib.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts a zip into a folder on the caller's thread; every callback runs on that thread.
 */
public class UnZip {

    public interface UnZipCallback {

        /**
         * current entries done out of total entries in the zip.
         */
        void onProgress(long current, long total);

        void onFinished();

        void onFail(String error);
    }

    /**
     * Writes every entry under targetPath, creating folders. Entries whose path would resolve
     * outside targetPath (such as "../x") are skipped. A missing or broken zip calls onFail.
     */
    public void unZip(String zipPath, String targetPath, UnZipCallback callback) {
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            File targetDir = new File(targetPath);
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            // The trailing separator keeps a sibling such as "/data/games2" from passing the
            // prefix check for "/data/games".
            String canonicalTargetPath = targetDir.getCanonicalPath() + File.separator;
            // total counts every entry, including folders and skipped ones. For a zip holding a
            // folder, a file and "../x", progress goes (1,3), (2,3), (3,3).
            long total = zipFile.size();
            long current = 0;
            byte[] data = new byte[4096];
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                current++;
                String entryName = zipEntry.getName();
                // new File(targetDir, name) joins the paths without resolving "..", which is why
                // the canonical check follows.
                File file = new File(targetDir, entryName);
                // skip entries that would be written outside the target directory
                if (!file.getCanonicalPath().startsWith(canonicalTargetPath)) {
                    callback.onProgress(current, total);
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parents are created here because a file entry may come without or before
                    // its directory entry.
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    try (InputStream input = zipFile.getInputStream(zipEntry);
                         BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(file), 4096)) {
                        int count;
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }
                    }
                }
                callback.onProgress(current, total);
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFail(String.valueOf(e.getMessage()));
            return;
        }
        // Reached only when no IOException left the loop, after the zip has been closed.
        callback.onFinished();
    }
}
