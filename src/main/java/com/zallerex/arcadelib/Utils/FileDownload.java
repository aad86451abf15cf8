/*
 * Streams the body of an HTTP GET into a file in 8 KB chunks and reports progress, success or
 * failure through a callback, while another thread may cancel. download() and setCanceled() share
 * two volatile fields. canceled is checked before the request, after every chunk and before the
 * result is reported. mCall lets setCanceled abort a request that is blocked on the network.
 * canceled is never reset, so an instance that was cancelled once returns at once from any later
 * download().
 */
package com.zallerex.arcadelib.Utils;

import com.zallerex.egretporting.api.HttpService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one URL into a file with the app's shared OkHttpClient. download() blocks the
 * caller's thread until the file is written or the download fails, and every callback runs on
 * that thread.
 */
public class FileDownload {

    public interface DownloadCallback {

        void onProgress(int downloadedSize, int totalSize);

        void onFinished();

        void onFail(String error);
    }

    /**
     * Set only by setCanceled and never cleared; volatile so the downloading thread sees it at its
     * next check.
     */
    private volatile boolean canceled = false;
    /**
     * Null until download builds its first call; read by setCanceled, possibly on another thread.
     */
    private volatile Call mCall;

    /**
     * GETs url and writes the body to filePath, creating its folder. totalSize is the response's
     * content length; when the server does not send one, no progress is reported. A non-2xx status
     * or an I/O error calls onFail; after setCanceled no callback follows.
     */
    public void download(String url, String filePath, DownloadCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // mCall is written before canceled is read, and setCanceled does the reverse, so with both
        // volatile at least one side sees the other: either the call gets cancelled or the check
        // below returns.
        mCall = HttpService.getInstance().okHttpClient.newCall(request);
        // A cancel that came before the call existed still stops it.
        if (canceled) {
            mCall.cancel();
            return;
        }
        // The result is reported after the response is closed, because a caller may start its
        // next attempt from inside onFail.
        String error = null;
        try (Response response = mCall.execute()) {
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                // contentLength() gives -1 when the length is unknown; the cast keeps -1, so the
                // check in the loop skips progress.
                int totalSize = (int) body.contentLength();

                File file = new File(filePath);
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }

                int downloadedSize = 0;
                try (InputStream input = body.byteStream();
                     FileOutputStream output = new FileOutputStream(file)) {
                    byte[] buff = new byte[1024 * 8];
                    int count;
                    while ((count = input.read(buff)) != -1) {
                        if (canceled) {
                            // Returning here closes both streams and the response through the try
                            // blocks and skips every callback.
                            return;
                        }
                        output.write(buff, 0, count);
                        downloadedSize += count;
                        if (totalSize >= 0) {
                            callback.onProgress(downloadedSize, totalSize);
                        }
                    }
                }
            } else {
                error = "http status " + response.code();
            }
        } catch (IOException e) {
            if (!canceled) {
                e.printStackTrace();
            }
            // String.valueOf turns a null message into "null", so error stays non-null and a
            // failure that was not cancelled still reaches onFail.
            error = String.valueOf(e.getMessage());
        }
        // Cancelling the call makes a blocked read throw, which is not reported as a failure.
        if (canceled) {
            return;
        }
        if (error != null) {
            callback.onFail(error);
        } else {
            callback.onFinished();
        }
    }

    /**
     * Stops a running download from any thread: the call is cancelled, the copy loop ends and no
     * further callback is made. The partly written file is left as it is.
     */
    public void setCanceled() {
        canceled = true;
        // Read once into a local so the null check and the cancel act on the same call.
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }
}
