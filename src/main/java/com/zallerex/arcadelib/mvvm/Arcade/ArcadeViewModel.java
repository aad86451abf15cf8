/*
 * Turns download and unzip requests, keyed by a string id, into work on a lazily created
 * ArcadeDownloadManager, and reports progress back through DownloadEventListener. createDownload
 * stores the request data and addEventListener stores a listener template under the same id.
 * downloadStart then looks both up, emits a state 1 event and submits the data. Manager callbacks
 * become events built from a copy of the template: state 3 for progress, state 4 with status 200
 * or 0 for success or failure, and state 5 for cancel. Both setters should run before any download
 * or unzip, because the callbacks and the path building use their values directly.
 */
package com.zallerex.arcadelib.mvvm.Arcade;

import com.zallerex.arcadelib.Utils.UnZip;
import com.zallerex.arcadelib.jsCommunicationData.DownloadAbortData;
import com.zallerex.arcadelib.jsCommunicationData.DownloadCreateDownloadData;
import com.zallerex.arcadelib.jsCommunicationData.DownloadEventListenerData;
import com.zallerex.arcadelib.jsCommunicationData.DownloadStartData;
import com.zallerex.arcadelib.jsCommunicationData.ZipDecompressData;
import com.zallerex.arcadelib.mvvm.Arcade.gamedownload.ArcadeDownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ArcadeViewModel {

    /**
     * Request data per id, written by createDownload and read by startDownload; a second request
     * with the same id replaces the first.
     */
    private HashMap<String, DownloadCreateDownloadData> downloadDataHashMap = new HashMap<>();
    // Read by the download callbacks on the manager's worker thread.
    private Map<String, DownloadEventListenerData> downloadEventListenerDataHashMap = Collections.synchronizedMap(new HashMap<>());
    DownloadEventListener mDownloadEventListener;
    ArcadeDownloadManager arcadeDownloadManager;
    /**
     * Static so that DownloadTask can read it when it builds the target file path; every instance
     * shares one value.
     */
    public static String mArcadeDownloadPath;

    //mArcadeDownloadPath为游戏本地存储路径
    public void setArcadeDownloadPath(String arcadeDownloadPath) {
        this.mArcadeDownloadPath = arcadeDownloadPath;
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
        startDownloadList(downloadStartData.args.id);
    }

    //中止下载事件
    public void downloadAbort(DownloadAbortData downloadAbortData) {
        // An abort before any download has started finds no manager and is ignored; otherwise the
        // manager sends the state 5 event through onCancel.
        if (arcadeDownloadManager != null) {
            arcadeDownloadManager.cancelDownload(downloadAbortData.args.id);
        }
    }


    private void startDownloadList(String id) {
        if (arcadeDownloadManager == null) {
            // The manager is made on the first start only and then kept, so all downloads share
            // its single worker and run in submission order.
            arcadeDownloadManager = new ArcadeDownloadManager(new ArcadeDownloadManager.DownloadCallback() {

                @Override
                public void onProgress(String id, int downloadedSize, int totalSize) {
                    // Events go out only for ids that have a listener template; without
                    // addEventListener the download still runs but reports nothing.
                    DownloadEventListenerData listenerData = downloadEventListenerDataHashMap.get(id);
                    if (listenerData != null) {
                        DownloadEventListenerData copy = listenerData.copy();
                        copy.args.downloadedSize = downloadedSize;
                        copy.args.state = 3;
                        mDownloadEventListener.onCallback(copy);
                    }
                }

                @Override
                public void onFail(String id, String error) {
                    DownloadEventListenerData listenerData = downloadEventListenerDataHashMap.get(id);
                    if (listenerData != null) {
                        DownloadEventListenerData copy = listenerData.copy();
                        copy.args.state = 4;
                        // Failure and success share state 4 and differ only in status: 0 here and
                        // 200 in onFinished.
                        copy.args.status = 0;
                        mDownloadEventListener.onCallback(copy);
                    }

                }

                @Override
                public void onFinished(String id) {
                    DownloadEventListenerData listenerData = downloadEventListenerDataHashMap.get(id);
                    if (listenerData != null) {
                        DownloadEventListenerData copy = listenerData.copy();
                        copy.args.state = 4;
                        copy.args.status = 200;
                        mDownloadEventListener.onCallback(copy);
                    }

                }

                @Override
                public void onCancel(String id) {
                    DownloadEventListenerData listenerData = downloadEventListenerDataHashMap.get(id);
                    if (listenerData != null) {
                        DownloadEventListenerData copy = listenerData.copy();
                        copy.args.state = 5;
                        mDownloadEventListener.onCallback(copy);
                    }
                }
            });
        }
        // Runs on the caller's thread; it sends the state 1 event and queues the work but does not
        // wait for the download.
        startDownload(id);
    }

    void startDownload(String downloadId) {
        DownloadCreateDownloadData downloadData = downloadDataHashMap.get(downloadId);
        // An id with no createDownload data is ignored: no event is sent and nothing is submitted.
        if (downloadData != null) {
            DownloadEventListenerData listenerData = downloadEventListenerDataHashMap.get(downloadData.args.id);
            if (listenerData != null) {
                DownloadEventListenerData copy = listenerData.copy();
                copy.args.state = 1;
                mDownloadEventListener.onCallback(copy);
            }
            // The state 1 event is sent before submitting, so it comes ahead of the manager's
            // progress and end events for this id.
            arcadeDownloadManager.submitDownload(downloadData);
        }

    }


    //在新线程中解压，通过接口返回解压成功与否
    public void unZipGame(ZipDecompressData zipDecompressData, UnZipListener unZipListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Paths are built by plain concatenation with no separator added, so fileName and
                // targetPath are appended directly to the download path.
                String zipPath = mArcadeDownloadPath + zipDecompressData.args.fileName;
                String targetPath = mArcadeDownloadPath + zipDecompressData.args.targetPath;
                // A name with parent segments such as "../x" can resolve outside the download
                // path; if either path fails the check, failure is reported and the archive is not
                // touched.
                if (!isInsideDirectory(mArcadeDownloadPath, zipPath) || !isInsideDirectory(mArcadeDownloadPath, targetPath)) {
                    unZipListener.onFinished(zipDecompressData.args.id, false);
                    return;
                }
                new UnZip().unZip(zipPath,
                        targetPath, new UnZip.UnZipCallback() {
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
     * Compares canonical forms, which resolve "..", "." and links: with base /data/games,
     * /data/games/../other becomes /data/other and is rejected. /data/gamesX/a is also rejected
     * because the prefix must end in the separator. An IOException counts as outside, and
     * String.valueOf turns a null base into the text "null".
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
