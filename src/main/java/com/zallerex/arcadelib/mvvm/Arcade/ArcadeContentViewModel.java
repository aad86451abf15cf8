/*
 * Serves the arcade page's download and unzip requests inside one base directory on background
 * threads. Download requests are registered by id first. Start requests then join a FIFO queue
 * that one worker thread at a time drains, and progress is reported through the listener given to
 * setDownloadEventListener. Every file name and target path is joined to mArcadePath and rejected
 * unless its canonical form stays under that directory.
 */
package com.zallerex.arcadelib.mvvm.Arcade;

import android.util.Log;

import com.zallerex.arcadelib.Utils.FileDownload;
import com.zallerex.arcadelib.Utils.UnZip;
import com.zallerex.arcadelib.jsCommunicationData.DownloadCreateDownloadData;
import com.zallerex.arcadelib.jsCommunicationData.DownloadEventListenerData;
import com.zallerex.arcadelib.jsCommunicationData.DownloadStartData;
import com.zallerex.arcadelib.jsCommunicationData.ZipDecompressData;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ArcadeContentViewModel {
    /**
     * setArcadePath must be called before any start or unzip, because every requested path is
     * built from this value.
     */
    public String mArcadePath;

    public void setArcadePath(String path) {
        mArcadePath = path;
    }

    /**
     * Compares canonical paths, so dot-dot segments and links are resolved before the check. With
     * base /a/arcade, /a/arcade/x.zip passes. /a/arcade2/x fails because the prefix must end with
     * a separator, and /a/arcade/../b fails because it resolves to /a/b.
     */
    private boolean isInArcadePath(String path) {
        try {
            String base = new File(String.valueOf(mArcadePath)).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, the request is refused rather than allowed.
            return false;
        }
    }

    /**
     * Holds createDownload data by id. A repeated id replaces the earlier url and file name.
     */
    private Map<String, DownloadCreateDownloadData> downloadDataHashMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * The queue's head is the request currently running. It is removed only when that request
     * ends, so new starts queue behind it.
     */
    private LinkedList<DownloadStartData> downloadStartDataLinkedList = new LinkedList<>();
    /**
     * Holds at most one listener registration per download id. Without one, the download still
     * runs but reports nothing.
     */
    private Map<String,DownloadEventListenerData> downloadEventListenerDataHashMap = Collections.synchronizedMap(new HashMap<>());
    // Read and written under the queue's lock.
    private Boolean downloading = false;
    ArcadeViewModel.DownloadEventListener mDownloadEventListener;

    public void setDownloadEventListener(ArcadeViewModel.DownloadEventListener eventListener) {
        mDownloadEventListener = eventListener;
    }

    public void createDownload(DownloadCreateDownloadData downloadData) {
        downloadDataHashMap.put(downloadData.args.id, downloadData);
    }

    public void addEventListener(DownloadEventListenerData downloadEventListenerData) {
        downloadEventListenerDataHashMap.put(downloadEventListenerData.args.id,downloadEventListenerData);
    }

    public void downloadStart(DownloadStartData data) {
        synchronized (downloadStartDataLinkedList) {
            downloadStartDataLinkedList.offer(data);
        }
        startDownloadList();
    }

    /**
     * The flag is tested and set under the queue lock, so concurrent starts launch only one
     * worker. The others just leave their request in the queue for that worker.
     */
    private void startDownloadList() {
        // 启动
        synchronized (downloadStartDataLinkedList) {
            if (downloading) return;
            downloading = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                startDownload();
            }
        }).start();
    }

    void startDownload() {
        // 队列中取出一个
        // 开始下载
        // 下载完成
        // 再次取出判断是否还要下载
        // 都要结束掉
        DownloadStartData downloadStartData;
        synchronized (downloadStartDataLinkedList){
            if (downloadStartDataLinkedList.isEmpty()) {
                downloading = false;
                return;
            } else {
                // The head is only peeked here. startNextDownload removes it after the download
                // ends or is skipped.
                downloadStartData = downloadStartDataLinkedList.getFirst();
            }
        }

        DownloadCreateDownloadData data = downloadDataHashMap.get(downloadStartData.args.id);
        if (data != null) {
            String filePath = mArcadePath + "/" + data.args.fileName;
            // A file name that escapes the base directory skips the request without any event
            // being sent.
            if (!isInArcadePath(filePath)) {
                startNextDownload();
                return;
            }
            DownloadEventListenerData downloadEventListenerData = downloadEventListenerDataHashMap.get(data.args.id);
            if (downloadEventListenerData != null) {
                // 通知开始下载
                DownloadEventListenerData tempData = downloadEventListenerData.copy();
                // state is 1 before the request starts, 3 with each progress report and
                // downloadedSize, and 4 at the end, where status 200 or 0 separates finished from
                // failed.
                tempData.args.state = 1;
                // The listener is called without a null check, so setDownloadEventListener must be
                // called before a registered download starts.
                mDownloadEventListener.onCallback(tempData);
            }
            // 开始请求
            FileDownload fileDownload = new FileDownload();
            fileDownload.download(data.args.url, filePath, new FileDownload.DownloadCallback() {
                @Override
                public void onFinished() {
                    DownloadEventListenerData downloadEventListenerData = downloadEventListenerDataHashMap.get(data.args.id);
                    if (downloadEventListenerData != null) {
                        Log.d("downloadTag", "download finished");
                        DownloadEventListenerData tempData = downloadEventListenerData.copy();
                        tempData.args.state = 4;
                        tempData.args.status = 200;
                        // 通知文件下载完成
                        mDownloadEventListener.onCallback(tempData);
                    }
                    // The next queued request starts only after this one finishes or fails, which
                    // keeps at most one download in flight.
                    startNextDownload();
                }

                @Override
                public void onProgress(int downloadedSize, int totalSize) {
                    DownloadEventListenerData downloadEventListenerData = downloadEventListenerDataHashMap.get(data.args.id);
                    if (downloadEventListenerData != null) {
                        // 通知下载的文件大小
                        DownloadEventListenerData tempData = downloadEventListenerData.copy();
                        tempData.args.downloadedSize = downloadedSize;
                        tempData.args.state = 3;
                        mDownloadEventListener.onCallback(tempData);
                    }
                }

                @Override
                public void onFail(String msg) {
                    DownloadEventListenerData downloadEventListenerData = downloadEventListenerDataHashMap.get(data.args.id);
                    if (downloadEventListenerData != null) {
                        // tell the page the download failed
                        DownloadEventListenerData tempData = downloadEventListenerData.copy();
                        tempData.args.state = 4;
                        tempData.args.status = 0;
                        mDownloadEventListener.onCallback(tempData);
                    }
                    startNextDownload();
                }
            });
        } else {
            // an id never registered through createDownload is dropped
            startNextDownload();
        }
    }

    /**
     * Takes the head off the queue and goes on with the next request, outside the queue lock so
     * that a caller's downloadStart never waits for a running download.
     */
    private void startNextDownload() {
        synchronized (downloadStartDataLinkedList) {
            downloadStartDataLinkedList.poll();
        }
        startDownload();
    }

    /**
     * Runs on a new thread per call. Several unzips can therefore overlap with each other and with
     * the download worker.
     */
    public void unZipGame(ZipDecompressData decompressData, ArcadeViewModel.UnZipListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 解压目录都写在一起了
                String zipPath = mArcadePath + "/" + decompressData.args.fileName;
                String targetPath = mArcadePath + "/" + decompressData.args.targetPath;
                // Both the archive and the destination must resolve inside the base directory. If
                // either does not, the listener gets false at once without unzipping.
                if (!isInArcadePath(zipPath) || !isInArcadePath(targetPath)) {
                    listener.onFinished(decompressData.args.id, false);
                    return;
                }
                UnZip unZip = new UnZip();
                unZip.unZip(zipPath,
                        targetPath, new UnZip.UnZipCallback() {
                            @Override
                            public void onProgress(long current, long total) {

                            }

                            @Override
                            public void onFinished() {
                               // The listener receives the request id, so the page can match the
                               // result to its decompress message.
                               listener.onFinished(decompressData.args.id,true);
                            }

                            @Override
                            public void onFail(String err) {
                                listener.onFinished(decompressData.args.id,false);
                            }
                        });
            }
        }).start();

    }

    interface UnZipListener{
        void onFinished(String id,boolean success);
    }

    interface DownloadEventListener {
        void onCallback(DownloadEventListenerData eventListenerData);
    }
}
