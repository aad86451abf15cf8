/*
 * Runs queued downloads one after another as a chain of callbacks, and unzips archives on a new
 * thread. downloadStart appends a request to a FIFO queue and starts a worker thread only when no
 * chain is running, which the downloading flag tracks under the queue lock. Each step reads the
 * queue head, looks up the data registered by createDownload and the listener template from
 * addEventListener, and downloads with FileDownload. When the download ends, fails or is skipped,
 * startNextDownload removes the head and starts the next step. Events are copies of the template,
 * with state 1 at start, 3 on progress, and 4 with status 200 or 0 at the end.
 */
package com.zallerex.arcadelib.mvvm.Arcade;

import android.util.Log;

import com.zallerex.arcadelib.Utils.FileDownload;
import com.zallerex.arcadelib.Utils.UnZip;
import com.zallerex.arcadelib.jsCommunicationData.DownloadAbortData;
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

public class ArcadeViewModelVerOld {

    /**
     * Pending start requests in arrival order. The head stays in the list while its download runs
     * and is removed only when it ends. The list is also the lock object for itself and for
     * downloading.
     */
    private LinkedList<DownloadStartData> downloadStartDataLinkedList = new LinkedList<>();
    private Map<String, DownloadCreateDownloadData> downloadDataHashMap = Collections.synchronizedMap(new HashMap<>());
    private Map<String, DownloadEventListenerData> downloadEventListenerDataHashMap = Collections.synchronizedMap(new HashMap<>());
    DownloadEventListener mDownloadEventListener;
    public String mArcadePath;
    /**
     * Set while a worker thread is draining the queue, so a second worker is not started. It is
     * read and written under the queue's lock.
     */
    private Boolean downloading = false;

    //mArcadePath为游戏本地存储路径
    public void setArcadePath(String arcadePath) {
        this.mArcadePath = arcadePath;
    }


    //逻辑层回调监听器
    public void setDownloadEventListener(DownloadEventListener downloadEventListener) {
        this.mDownloadEventListener = downloadEventListener;
    }

    //注册下载事件
    public void createDownload(DownloadCreateDownloadData downloadCreateDownloadData) {
        downloadDataHashMap.put(downloadCreateDownloadData.args.id, downloadCreateDownloadData);
    }

    //注册下载回调事件
    public void addEventListener(DownloadEventListenerData downloadEventListenerData) {
        downloadEventListenerDataHashMap.put(downloadEventListenerData.args.id, downloadEventListenerData);
    }

    //开始下载事件
    public void downloadStart(DownloadStartData downloadStartData) {
        synchronized (downloadStartDataLinkedList) {
            // Duplicate ids are not merged; the same id queued twice is downloaded twice.
            downloadStartDataLinkedList.offer(downloadStartData);
        }

        //如果可以下载则开启下载
        startDownloadList();
    }

    //中止下载事件
    public void downloadAbort(DownloadAbortData downloadAbortData) {

    }

    private void startDownloadList() {
        synchronized (downloadStartDataLinkedList) {
            // Checking and setting the flag in one locked block means two concurrent calls start
            // at most one worker; the second call only leaves its request in the queue for the
            // running chain.
            if (downloading) return;
            else {
                downloading = true;
            }
        }
        // Later steps start from inside the previous download's callbacks rather than from a loop
        // in this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                startDownload();
            }
        }).start();

    }

    /**
     * 下载文件
     */
    void startDownload() {
        DownloadStartData downloadStartData;
        // The emptiness check and the clearing of downloading happen in one locked block. A
        // request offered just before this check is taken by this chain, and one offered after it
        // finds the flag cleared and starts a new worker.
        synchronized (downloadStartDataLinkedList) {
            if (downloadStartDataLinkedList.isEmpty()) {
                downloading = false;
                //下载环节全部结束
                return;
            } else {
                downloadStartData = downloadStartDataLinkedList.getFirst();
            }

        }
        // TODO: 如果需要同步下载可以在这里修改
        DownloadCreateDownloadData downloadData = downloadDataHashMap.get(downloadStartData.args.id);
        if (downloadData != null) {
            DownloadEventListenerData listenerData = downloadEventListenerDataHashMap.get(downloadData.args.id);
            if (listenerData != null) {
                DownloadEventListenerData copy = listenerData.copy();
                copy.args.state = 1;
                mDownloadEventListener.onCallback(copy);
            }
            // A "/" is put between mArcadePath and fileName; a name such as "../x" fails the check
            // below.
            String filePath = mArcadePath + "/" + downloadData.args.fileName;
            // A name that resolves outside mArcadePath is not downloaded, and no event follows the
            // state 1 event; the queue goes on with the next request.
            if (!isInsideDirectory(mArcadePath, filePath)) {
                startNextDownload();
                return;
            }
            FileDownload fileDownload = new FileDownload();
            fileDownload.download(downloadData.args.url, filePath, new FileDownload.DownloadCallback() {

                @Override
                public void onProgress(int downloadedSize, int totalSize) {
                    // The template is looked up again at each callback, so one replaced by
                    // addEventListener during the download is used for later events.
                    DownloadEventListenerData listenerData = downloadEventListenerDataHashMap.get(downloadData.args.id);
                    if (listenerData != null) {
                        DownloadEventListenerData copy = listenerData.copy();
                        copy.args.downloadedSize = downloadedSize;
                        copy.args.state = 3;
                        mDownloadEventListener.onCallback(copy);
                    }
                }

                @Override
                public void onFinished() {
                    DownloadEventListenerData listenerData = downloadEventListenerDataHashMap.get(downloadData.args.id);
                    if (listenerData != null) {
                        Log.d("downloadTag", "download finished");
                        DownloadEventListenerData copy = listenerData.copy();
                        copy.args.state = 4;
                        copy.args.status = 200;
                        mDownloadEventListener.onCallback(copy);
                    }
                    // The finished head is removed under the queue lock. The next download begins
                    // from inside this callback, on whatever thread FileDownload uses.
                    // With an empty queue this call clears downloading and ends the chain.
                    startNextDownload();

                }

                @Override
                public void onFail(String error) {
                    DownloadEventListenerData listenerData = downloadEventListenerDataHashMap.get(downloadData.args.id);
                    if (listenerData != null) {
                        DownloadEventListenerData copy = listenerData.copy();
                        copy.args.state = 4;
                        copy.args.status = 0;
                        mDownloadEventListener.onCallback(copy);
                    }
                    // A failure ends this request, with no retry here, and the chain goes on to
                    // the next request.
                    startNextDownload();
                }

            });

        } else {
            // An id that was never registered through createDownload is dropped.
            startNextDownload();
        }

    }


    /**
     * Takes the head off the queue and goes on with the next request, outside the queue lock so
     * that a caller's downloadStart never waits for a running download.
     */
    private void startNextDownload() {
        synchronized (downloadStartDataLinkedList) {
            // Every end path of startDownload leads here, so the poll removes the head that
            // startDownload has just served.
            downloadStartDataLinkedList.poll();
        }
        // Each call nests a further startDownload, so a run of skipped or unregistered ids grows
        // the call stack by one level each until a real download starts or the queue is empty.
        startDownload();
    }

    //在新线程中解压，通过接口返回解压成功与否
    public void unZipGame(ZipDecompressData zipDecompressData, UnZipListener unZipListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both paths get a "/" after mArcadePath, and then each must resolve inside it; a
                // failed check reports false and unzips nothing.
                String zipPath = mArcadePath + "/" + zipDecompressData.args.fileName;
                String targetPath = mArcadePath + "/" + zipDecompressData.args.targetPath;
                if (!isInsideDirectory(mArcadePath, zipPath) || !isInsideDirectory(mArcadePath, targetPath)) {
                    unZipListener.onFinished(zipDecompressData.args.id, false);
                    return;
                }
                new UnZip().unZip(zipPath,
                        targetPath, new UnZip.UnZipCallback() {
                            // UnZip's progress reports are ignored; the listener learns only the
                            // outcome for the request id.
                            @Override
                            public void onProgress(long current, long total) {

                            }

                            @Override
                            public void onFinished() {
                                unZipListener.onFinished(zipDecompressData.args.id, true);
                            }

                            @Override
                            public void onFail(String error) {
                                unZipListener.onFinished(zipDecompressData.args.id, false);
                            }
                        });
            }
        }).start();
    }

    /**
     * Canonical paths resolve "..", "." and links before the prefix test. The separator is added
     * to basePath so that a sibling such as /games2 is not taken as inside /games. A failed
     * resolution counts as outside.
     */
    private static boolean isInsideDirectory(String base, String path) {
        try {
            String basePath = new File(String.valueOf(base)).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    interface UnZipListener {
        void onFinished(String id, boolean isSuccess);
    }

    interface DownloadEventListener {
        void onCallback(DownloadEventListenerData downloadEventListenerData);
    }

}
