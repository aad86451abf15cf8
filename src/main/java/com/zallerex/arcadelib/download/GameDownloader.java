/*
 * Downloads a zip over HTTP into a local directory, extracts it next to itself, then reports the
 * outcome through a callback. The constructor only stores the name, URL, directory and callback.
 * download() runs the whole sequence on the calling thread: it fetches the body to
 * "<dir>/<name>.zip", unzips it, then deletes the zip and calls onFinished. A failure while
 * fetching or extracting ends in onFail with a message instead.
 */
package com.zallerex.arcadelib.download;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GameDownloader {

    /**
     * Receives the result of download(): onFinished after a full extraction, or onFail with a
     * message.
     */
    public interface DownloadCallback {

        void onProgress(long downloadedSize, long totalSize);

        void onFinished();

        void onFail(String errorMsg);
    }
    String mFileName;
    String mFileZipUrl;
    String downloadPath;
    DownloadCallback downloadCallback;

    public GameDownloader(String fileName, String fileZipUrl,String filePath, DownloadCallback downloadCallback){
        mFileName = fileName;
        mFileZipUrl = fileZipUrl;
        downloadPath = filePath;
        this.downloadCallback = downloadCallback;
    }

    public void download(){
        downloadGameRes(mFileName, mFileZipUrl, downloadPath);
    }
    /**
     * Creates the directory if it is missing and writes the body to localDirPath/filesName.zip;
     * for example, directory "/d/g" and name "pac" give "/d/g/pac.zip". Only a 200 response is
     * copied. Any other code, such as 302, becomes the message "http status 302".
     */
    private void downloadGameRes(String filesName, String urlStr, String localDirPath) {
        InputStream input = null;
        HttpURLConnection connection = null;
        FileOutputStream output = null;
        boolean hasFile = false;
        String errorMsg = null;
        if (!new File(localDirPath).exists()) {
            new File(localDirPath).mkdirs();
        }
        String strFilePath = localDirPath + "/" + filesName + ".zip";
        File theFile = new File(strFilePath);
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                input = connection.getInputStream();
                output = new FileOutputStream(theFile);
                // Copies the body in 4 KB chunks until read returns -1. FileOutputStream
                // overwrites a zip left from an earlier attempt rather than appending to it.
                byte[] buff = new byte[1024 * 4];
                int readed = 0;
                while ((readed = input.read(buff)) != -1) {
                    output.write(buff, 0, readed);
                }
                hasFile = true;
            } else {
                errorMsg = "http status " + connection.getResponseCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf turns a null exception message into the text "null", so onFail always
            // gets a non-null string.
            errorMsg = String.valueOf(e.getMessage());
        } finally {
            // Streams are closed before any extraction starts. If a close throws, the method
            // returns here, and neither unzip nor onFail is called.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // hasFile stays false on a status other than 200 or if opening the connection or copying
        // threw; nothing is extracted then and onFail is called.
        if (hasFile) {
            unzip(theFile);
        } else {
            downloadCallback.onFail(errorMsg);
        }
    }

    /**
     * Extracts every entry into the zip's own directory; only a full pass without error deletes
     * the zip and calls onFinished, an error calls onFail.
     */
    private void unzip(File localFile) {
        BufferedOutputStream output = null;
        ZipInputStream zipInputStream = null;
        // Entries are written into the zip's parent directory. Its canonical form, with a trailing
        // separator, is the prefix every resolved entry path is checked against.
        String strOutputPath = localFile.getParent() + "/";
        String strZipFilePath = localFile.getAbsolutePath();
        try {
            // The appended separator keeps a sibling directory from matching. With output "/d/g/",
            // an entry resolving to "/d/gx/f" does not start with it and is skipped.
            String canonicalOutputPath = new File(strOutputPath).getCanonicalPath() + File.separator;
            FileInputStream zipInputFileStream = new FileInputStream(strZipFilePath);
            zipInputStream = new ZipInputStream(new BufferedInputStream(zipInputFileStream));
            ZipEntry zipEntry = null;
            File file = null;
            File dir = null;
            // getNextEntry positions the stream at the next entry's data. The read loop below then
            // gets -1 at the end of that entry, not at the end of the archive.
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                try {
                    FileOutputStream fos = null;
                    byte data[] = new byte[4096];
                    String entryName = zipEntry.getName();
                    file = new File(strOutputPath + entryName);
                    // skip entries that would be written outside the output directory
                    if (!file.getCanonicalPath().startsWith(canonicalOutputPath)) {
                        continue;
                    }
                    // Names ending in "/" are directory entries: the directory is created and no
                    // data is written.
                    if (entryName.endsWith("/")) {
                        file.mkdirs();
                        continue;
                    }
                    // Parent directories are created on demand, since an archive may list a file
                    // before its directory entry or without one.
                    dir = new File(file.getParent());
                    if (!dir.exists()) dir.mkdirs();
                    fos = new FileOutputStream(file);
                    output = new BufferedOutputStream(fos, 4096);
                    int count;
                    while ((count = zipInputStream.read(data, 0, 4096)) != -1) {
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadCallback.onFail(String.valueOf(e.getMessage()));
                    return;
                }
            }
            zipInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            downloadCallback.onFail(String.valueOf(e.getMessage()));
            return;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        localFile.delete();
        downloadCallback.onFinished();
    }
    private static String getFileDirByUrl(String path) {
        int index = path.lastIndexOf('/');
        String name = path.substring(0, index + 1);
        name = name.replaceFirst("://", "/");
        return name.replace(":", "#0A");
    }
}
