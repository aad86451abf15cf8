/*
 * Runs download tasks on a single-thread executor and passes their results to DownloadCallback
 * only while the id is not cancelled. submitDownload wraps a DownloadTask in a FutureTask, records
 * both under the request id, and queues it. Each task callback looks the id up again and forwards
 * the result only if neither the future nor the task is marked cancelled. cancelDownload marks
 * both, reports onCancel itself and drops the entry, so later results for that id find no entry
 * and are discarded.
 */
package com.zallerex.arcadelib.mvvm.Arcade.gamedownload;

import android.util.Pair;

import com.zallerex.arcadelib.jsCommunicationData.DownloadCreateDownloadData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class ArcadeDownloadManager {
    ExecutorService executorService;

    private Map<String, Pair<Future, DownloadTask>> taskInfoMap = Collections.synchronizedMap(new HashMap<>());
    private DownloadCallback callback;

    public ArcadeDownloadManager(DownloadCallback callback) {
        // A single worker runs each task's run method one at a time, in submission order.
        executorService = Executors.newSingleThreadExecutor();
        this.callback = callback;
    }

    public void submitDownload(DownloadCreateDownloadData data) {
        DownloadTask downloadTask = new DownloadTask(data, new DownloadTask.DownloadTaskCallback() {
            @Override
            public void onProgress(int downloadedSize, int totalSize) {
                Pair<Future, DownloadTask> futureDownloadTaskPair = taskInfoMap.get(data.args.id);
                if (futureDownloadTaskPair != null) {
                    // Both flags are checked because cancel on a FutureTask that has already
                    // returned from run has no effect. The task's own flag still covers callbacks
                    // that arrive after run has returned.
                    if (!futureDownloadTaskPair.first.isCancelled() && !futureDownloadTaskPair.second.isCanceled()) {
                        callback.onProgress(data.args.id, downloadedSize, totalSize);
                    }
                }
            }

            @Override
            public void onFail(String error) {
                Pair<Future, DownloadTask> futureDownloadTaskPair = taskInfoMap.get(data.args.id);
                if (futureDownloadTaskPair != null) {
                    if (!futureDownloadTaskPair.first.isCancelled() && !futureDownloadTaskPair.second.isCanceled()) {
                        callback.onFail(data.args.id, error);
                    }
                }
            }

            @Override
            public void onFinished() {
                Pair<Future, DownloadTask> futureDownloadTaskPair = taskInfoMap.get(data.args.id);
                if (futureDownloadTaskPair != null) {
                    if (!futureDownloadTaskPair.first.isCancelled() && !futureDownloadTaskPair.second.isCanceled()) {
                        callback.onFinished(data.args.id);
                    }
                }
            }
        });
        FutureTask<Object> taskFuture = new FutureTask<>(downloadTask, null);
        // The entry is stored before the task can run, so a task that fails at once (an invalid
        // file name) still finds it and its failure is reported. Submitting the same id again
        // replaces the entry, and cancelDownload then reaches only the newer task.
        taskInfoMap.put(data.args.id, new Pair<Future, DownloadTask>(taskFuture, downloadTask));
        executorService.execute(taskFuture);

    }

    public void cancelDownload(String downloadId) {
        Pair<Future, DownloadTask> futureDownloadTaskPair = taskInfoMap.get(downloadId);
        if (futureDownloadTaskPair != null) {
            futureDownloadTaskPair.second.setCanceled();
            // cancel(true) interrupts the worker if this task is running and keeps a queued task
            // from starting. onCancel fires on the caller's thread right away, not after the task
            // stops.
            futureDownloadTaskPair.first.cancel(true);

            callback.onCancel(downloadId);

            // Entries are removed only here, so an id whose task already ended still has its
            // entry, and cancelling it still reports onCancel.
            taskInfoMap.remove(downloadId);
        }

    }


    public interface DownloadCallback {
        void onProgress(String id, int downloadedSize, int totalSize);

        void onFail(String id, String error);

        void onFinished(String id);

        void onCancel(String id);
    }

}
