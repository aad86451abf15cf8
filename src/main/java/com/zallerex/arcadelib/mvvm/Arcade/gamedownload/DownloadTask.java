/*
 * Downloads one request's file into the shared download directory with FileDownload, retrying on
 * failure up to the request's retry count, and reports through DownloadTaskCallback. Each attempt
 * builds the path, checks that it stays inside the directory, and starts a fresh FileDownload; a
 * failure callback starts the next attempt. Once setCanceled has run, every later FileDownload
 * callback is dropped and the current FileDownload is told to stop.
 */
package com.zallerex.arcadelib.mvvm.Arcade.gamedownload;

import com.zallerex.arcadelib.Utils.FileDownload;
import com.zallerex.arcadelib.jsCommunicationData.DownloadCreateDownloadData;
import com.zallerex.arcadelib.mvvm.Arcade.ArcadeViewModel;

import java.io.File;
import java.io.IOException;

public class DownloadTask implements Runnable {
    DownloadCreateDownloadData data;
    DownloadTaskCallback callback;
    /**
     * Attempts made so far. With retry 3 the attempts run with counts 1, 2 and 3, and the third
     * failure is reported because 3 is not below 3. A retry of 0 or 1 gives a single attempt.
     */
    int loadCount = 0;

    FileDownload mFileDownload;

    /**
     * Written by setCanceled on the cancelling thread and read in the download callbacks; volatile
     * makes the write visible there.
     */
    volatile boolean canceledFlag = false;

    @Override
    public void run() {
        download();
    }

    public DownloadTask(DownloadCreateDownloadData downloadCreateDownloadData, DownloadTaskCallback callback) {
        this.data = downloadCreateDownloadData;
        this.callback = callback;
    }

    void download() {
        loadCount++;

        String filePath = ArcadeViewModel.mArcadeDownloadPath + "/" + data.args.fileName;
        // A path outside the directory fails at once with no retry, because this onFail does not
        // go through the retry check.
        if (!isInsideDirectory(ArcadeViewModel.mArcadeDownloadPath, filePath)) {
            if (callback != null) {
                callback.onFail("invalid file name");
            }
            return;
        }

        // A new instance is made for each attempt, so setCanceled reaches the one currently
        // running.
        mFileDownload = new FileDownload();

        mFileDownload.download(data.args.url, filePath, new FileDownload.DownloadCallback() {

            @Override
            public void onProgress(int downloadedSize, int totalSize) {
                if (canceledFlag) {
                    return;
                }
                if (callback != null) {
                    callback.onProgress(downloadedSize, totalSize);
                }
            }

            @Override
            public void onFinished() {
                if (canceledFlag) {
                    return;
                }
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onFail(String error) {
                if (canceledFlag) {
                    return;
                }
                if (loadCount < data.args.retry) {
                    // The retry runs inside this failure callback, on the thread that delivered
                    // it.
                    download();
                } else {
                    if (callback != null) {
                        callback.onFail(error);
                    }
                }
            }

        });
    }

    public void setCanceled() {
        canceledFlag = true;
        if (mFileDownload != null) {
            mFileDownload.setCanceled();
        }
    }

    public boolean isCanceled() {
        return canceledFlag;
    }

    private static boolean isInsideDirectory(String base, String path) {
        try {
            String basePath = new File(String.valueOf(base)).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    interface DownloadTaskCallback {

        void onProgress(int downloadedSize, int totalSize);

        void onFail(String error);

        void onFinished();
    }

}
