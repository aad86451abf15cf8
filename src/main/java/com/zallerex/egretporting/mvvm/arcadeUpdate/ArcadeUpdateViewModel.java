/*
 * Checks for and applies an arcade hot update, reporting progress and the outcome to the UI
 * through LiveData. initData must run first to supply versions, channel id and download path.
 * checkArcadeUpdate then resolves a base URL by querying two mirrors on parallel threads, unless a
 * URL is already cached. checkArcadeUpdateAfterGetUrl fetches the game config and the appUpdate
 * JSON on a worker thread, then picks one of three outcomes: a native reinstall, an immediate
 * success, or downloadArcade followed by unZipArcade. Progress climbs through fixed bands (5, 10,
 * 15, 20, download 20–70, unzip 70–100), and each run ends with exactly one pair posted to
 * updateFinishedState.
 */
package com.zallerex.egretporting.mvvm.arcadeUpdate;

import android.util.Log;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.zallerex.arcadelib.Utils.FileDownload;
import com.zallerex.arcadelib.Utils.UnZip;
import com.zallerex.egretporting.R;
import com.zallerex.egretporting.api.HttpService;
import com.zallerex.egretporting.data.AppReportData;
import com.zallerex.egretporting.data.AppUpdate;
import com.zallerex.egretporting.data.UpdateConfing;
import com.zallerex.egretporting.report.AppReportEvent;
import com.zallerex.egretporting.report.ReportManager;
import com.zallerex.egretporting.utils.PathContant;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are written from several background threads and read from the main thread through
 * LiveData. Fetched results (arcadeUrl, updateConfing, appUpdate) stay cached across calls and are
 * cleared only on the failure paths.
 */
public class ArcadeUpdateViewModel extends ViewModel {
    /**
     * These codes are the first element of the updateFinishedState pair; only
     * UPDATE_STATE_APP_FORCE_UPDATE carries a non-null second element, the downLoadUrl from
     * appUpdate.
     */
    public static final int UPDATE_STATE_FAIL = 1;
    public static final int UPDATE_STATE_SUCCESS = 2;
    public static final int UPDATE_STATE_APP_FORCE_UPDATE = 3;

    /**
     * When both the package version and the downloaded version still equal this value, the check
     * treats the arcade as never downloaded and fetches the zip without comparing versions.
     */
    public static final String DEFAULT_VERSION_NAME = "1.0.0.0";

    // updateFinishedState MutableLiveData<Pair<Int, String>>:
    // first Int参数：1 失败，2 成功，3 原生强更
    // second String参数：更新地址
    public MutableLiveData<Pair<Integer, String>> updateFinishedState = new MutableLiveData<>();

    //更新提示：检查更新、游戏更新
    public MutableLiveData<Integer> updateTips = new MutableLiveData<>(R.string.update_tips_check);

    //当前爬满进度
    public MutableLiveData<Integer> mProgress = new MutableLiveData<>(0);
    /**
     * Always posted together with mProgress, as the same number with a percent sign appended.
     */
    public MutableLiveData<String> mProgressStr = new MutableLiveData<>("0%");
    // 最新文件版本号
    public MutableLiveData<String> mVersionLiveData = new MutableLiveData<>(DEFAULT_VERSION_NAME);
    /**
     * Set only by initData; isLowVersion calls split on these strings, so a null here throws once
     * the version checks run.
     */
    String mPackageVersion;
    String mDownloadVersion;
    String mDownloadPath;

    // 接口获取的updateConfig
    public UpdateConfing updateConfing;
    /**
     * Raw body of the last successful getconfig response; changeDomainToExternalTest rewrites its
     * domain entries so it agrees with updateConfing.
     */
    public String configJson;
    // 接口获取的appUpdate
    public AppUpdate appUpdate;
    //动态更新url
    String arcadeUrl = "";

    /**
     * Used as the channel id in every request URL and as the switch key for the external-test
     * domains.
     */
    public String mAppPlatformId;
    public String mAccount;

    /**
     * Start time of the current check; checkArcadeUpdateAfterGetUrl subtracts it to seed
     * checkUpdateTimeCost.
     */
    long getArcadeUrlStartTimestamp;

    public void initData(String appPlatformId, String account, String packageVersion, String downloadVersion, String downloadPath) {
        mAppPlatformId = appPlatformId;
        mAccount = account;
        mPackageVersion = packageVersion;
        mDownloadVersion = downloadVersion;
        mDownloadPath = downloadPath;

        // postValue lets initData be called from any thread.
        mVersionLiveData.postValue(isLowVersion(mPackageVersion, mDownloadVersion) ? mDownloadVersion : mPackageVersion);

        Log.d("arcadeUpdateTag", "appPlatformId->" + mAppPlatformId + "\n"
                + "version->" + mPackageVersion + "\n"
                + "downloadPath" + mDownloadPath);
    }

    /**
     * Simulates a full run by posting 1 to 100 at 250 ms steps, about 25 seconds in all, without
     * ever posting a finished state.
     */
    public void testArcadeUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 100; i++) {
                    try {
                        Thread.sleep(250);
                        // i+1 makes the final post 100 rather than 99.
                        updateProgress(i+1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt ends the simulation at whatever value was last posted.
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Entry point for a check. needReportErrorInfo controls only the stage-start reports;
     * per-attempt, retry and success reports are sent regardless.
     */
    public void checkArcadeUpdate(boolean needReportErrorInfo) {
        //check update 需要上报
        updateTips.postValue(R.string.update_tips_check);

        // Progress 5 marks the start, before any network work.
        updateProgress(5);
        // Taken before the URL lookup, so the cost reported later includes the time spent on the
        // mirrors.
        getArcadeUrlStartTimestamp = System.currentTimeMillis();
        // arcadeUrl is filled only by checkGetUrlThread; once set, later checks skip the mirror
        // race entirely.
        if (arcadeUrl.isEmpty()) {
            // 上报获取GD动态URL
            if (needReportErrorInfo) {
                ReportManager.getInstance().reportInfo(new AppReportData(0, AppReportEvent.CLOUD_CONFIG, 4));
            }

            // 从接口获取GD动态URL
            amazonThreadDone = false;
            // Both done flags are reset, so failure is posted only after both threads of this
            // round have finished.
            googleThreadDone = false;
            // The two mirrors are queried at the same time, and the first non-empty result to
            // reach checkGetUrlThread wins.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String amazonUrl = getArcadeUrl("https://s3-mirror.example/domain", mAppPlatformId);
                    Log.d("threadTag", "amazon->" + amazonUrl);
                    // Each result and its done flag are written under LOCK, and the decision runs
                    // inside that lock, so the two threads' decisions cannot interleave.
                    synchronized (LOCK) {
                        arcadeUrlFromAmazon = amazonUrl;
                        amazonThreadDone = true;
                        checkGetUrlThread();
                    }
                }
            }, "get_url_from_amazon").start();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String googleUrl = getArcadeUrl("https://gcs-mirror.example/bucket", mAppPlatformId);
                    Log.d("threadTag", "google->" + googleUrl);
                    synchronized (LOCK) {
                        arcadeUrlFromGoogle = googleUrl;
                        googleThreadDone = true;
                        checkGetUrlThread();
                    }
                }
            }, "get_url_from_google").start();
        } else {
            checkArcadeUpdateAfterGetUrl(needReportErrorInfo);
        }
    }

    /**
     * Guards the four fields below and the arcadeUrl assignment made inside checkGetUrlThread.
     */
    final Object LOCK = new Object();
    String arcadeUrlFromAmazon = "";
    boolean amazonThreadDone = false;
    String arcadeUrlFromGoogle = "";
    boolean googleThreadDone = false;

    /**
     * Each mirror thread calls this exactly once. If the first thread to finish got a URL,
     * arcadeUrl is set and the second call does nothing. If the first got null while the other is
     * still running, nothing happens yet. If both end with null, the second call posts FAIL once.
     */
    public void checkGetUrlThread() {
        if (arcadeUrl.isEmpty()) {
            if (null != arcadeUrlFromAmazon && !arcadeUrlFromAmazon.isEmpty()) {
                arcadeUrl = arcadeUrlFromAmazon;
                // Passing false means no stage-start reports are sent for config or appupdate on
                // this path.
                checkArcadeUpdateAfterGetUrl(false);
            } else if (null != arcadeUrlFromGoogle && !arcadeUrlFromGoogle.isEmpty()) {
                arcadeUrl = arcadeUrlFromGoogle;
                checkArcadeUpdateAfterGetUrl(false);
            } else if (amazonThreadDone && googleThreadDone) {
                // Reached only when neither mirror returned a usable URL.
                updateFinishedState.postValue(new Pair<>(UPDATE_STATE_FAIL, null));
            }
        }
    }

    /**
     * Sum of the URL lookup, config fetch and appupdate fetch durations in milliseconds, sent with
     * REQUEST_PROTOCOL.
     */
    private long checkUpdateTimeCost = 0;

    /**
     * Runs the config and appupdate stages on a new thread. A cached updateConfing whose Code is
     * 20000 and a cached appUpdate are reused, so only the missing stages make requests.
     */
    public void checkArcadeUpdateAfterGetUrl(boolean needReportErrorInfo) {
        Log.d("threadTag", "checkArcadeUpdateAfterGetUrl");
        // When arcadeUrl was already cached, this is just the few milliseconds since
        // checkArcadeUpdate began.
        checkUpdateTimeCost = System.currentTimeMillis() - getArcadeUrlStartTimestamp;

        updateProgress(10);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The config is refetched when it is missing or its Code is anything but 20000.
                if (updateConfing == null || updateConfing.Code != 20000) {
                    if (needReportErrorInfo) {
                        // 上报获取接口/api/game/getconfig
                        ReportManager.getInstance().reportInfo(new AppReportData(0, AppReportEvent.BACKGROUND_CONFIG, 4));
                    }

                    // 1.1、从服务器获取配置
                    long timeStamp = System.currentTimeMillis();
                    // Blocks this worker thread for up to three request attempts.
                    updateConfing = getUpdateConfing(arcadeUrl, mAppPlatformId, mAccount);
                    checkUpdateTimeCost += System.currentTimeMillis() - timeStamp;
                }

                if (updateConfing != null) {
                    updateProgress(15);
                    // 获取配置成功
                    if (updateConfing.Code == 20000) {
                        // The config's game domain becomes ReportManager's base URL before the
                        // appupdate stage.
                        ReportManager.getInstance().setBaseUrlAndStart(updateConfing.Data.domain.game);
                    } else {
                        // Clearing the config makes the next check refetch it instead of reusing a
                        // rejected one.
                        updateConfing = null;
                        updateFinishedState.postValue(new Pair<>(UPDATE_STATE_FAIL, null));
                        return;
                    }

                    // 1.2、从服务器获取AppUpdate
                    String appUpdateDomain = updateConfing.Data.domain.cdn;
                    // appUpdate is cleared by fetch, download and unzip failures, so a retry after
                    // a failed download fetches it again.
                    if (appUpdate == null) {
                        if (needReportErrorInfo) {
                            // 上报获取接口cdn/appupdate
                            ReportManager.getInstance().reportInfo(new AppReportData(0, AppReportEvent.APP_CONFIG, 4));
                        }

                        long timeStamp = System.currentTimeMillis();
                        appUpdate = getAppUpdate(appUpdateDomain, mAppPlatformId);
                        checkUpdateTimeCost += System.currentTimeMillis() - timeStamp;
                    }

                    if (appUpdate != null) {
                        // Sent once both protocol stages have succeeded, carrying the accumulated
                        // cost.
                        ReportManager.getInstance().reportInfo(new AppReportData(checkUpdateTimeCost, AppReportEvent.REQUEST_PROTOCOL, 1));
                        updateProgress(20);
                        //APP未下载更新
                        if (DEFAULT_VERSION_NAME.equals(mPackageVersion) && DEFAULT_VERSION_NAME.equals(mDownloadVersion)) {
                            // Fresh-install path: the zip is downloaded with no version
                            // comparison.
                            downloadArcade(appUpdate.Android.zipUrl);
                        } else {
                            //获取配置checkUpdate成功
                            if (appUpdate.Android.new_version != null && !appUpdate.Android.new_version.isEmpty() && updateConfing.Data.appUpdateStatus == 1) {

                                // 最低版本也大于当前安装版本
                                //检查原生强更
                                if (isLowVersion(mPackageVersion, appUpdate.Android.reinstall_version) &&
                                        isLowVersion(mDownloadVersion, appUpdate.Android.reinstall_version)) {
                                    // check update 原生强更 需要上报
                                    updateFinishedState.postValue(new Pair<>(UPDATE_STATE_APP_FORCE_UPDATE, appUpdate.Android.downLoadUrl));
                                    ReportManager.getInstance().reportInfo(new AppReportData(0, AppReportEvent.REINSTALL_APP, 2));
                                    // 需要arcade update 或 后续需要校验更新 本地apk版本 与 下载待安装的最新apk
                                } else if (appUpdate.Android.is_forceupdate == 1) {
                                    // Matching uses String.equals, not isLowVersion. If neither
                                    // version equals new_version exactly, the zip is downloaded
                                    // even when a local version is numerically higher.
                                    if (mPackageVersion.equals(appUpdate.Android.new_version) || mDownloadVersion.equals(appUpdate.Android.new_version)) {
                                        updateProgress(100);
                                        updateFinishedState.postValue(new Pair<>(UPDATE_STATE_SUCCESS, null));
                                    } else {
                                        downloadArcade(appUpdate.Android.zipUrl);
                                    }
                                } else if (isLowVersion(mPackageVersion, appUpdate.Android.new_version) &&
                                        isLowVersion(mDownloadVersion, appUpdate.Android.new_version)) {
                                    // Both versions must be below new_version. With package "1.2",
                                    // download "1.3" and new "1.3", the second test is false, and
                                    // the later branches end in success without a download.
                                    downloadArcade(appUpdate.Android.zipUrl);
                                } else if (isLowVersion(appUpdate.Android.new_version, mPackageVersion) ||
                                        isLowVersion(appUpdate.Android.new_version, mDownloadVersion)) {
                                    // Runs when either local version is newer than new_version.
                                    // The domains are swapped before SUCCESS, so anything reading
                                    // updateConfing or configJson afterwards sees the
                                    // external-test hosts.
                                    changeDomainToExternalTest();
                                    updateProgress(100);
                                    updateFinishedState.postValue(new Pair<>(UPDATE_STATE_SUCCESS, null));
                                } else {
                                    updateProgress(100);
                                    updateFinishedState.postValue(new Pair<>(UPDATE_STATE_SUCCESS, null));
                                }
                            } else {
                                // An empty new_version or an appUpdateStatus other than 1 skips
                                // every version check.
                                updateProgress(100);
                                updateFinishedState.postValue(new Pair<>(UPDATE_STATE_SUCCESS, null));
                            }
                        }
                    } else {
                        // 获取appUpdate失败
                        appUpdate = null;

                        updateFinishedState.postValue(new Pair<>(UPDATE_STATE_FAIL, null));
                    }
                } else {
                    // 获取config失败
                    updateConfing = null;

                    // Reached when getUpdateConfing returned null after its attempts, or returned
                    // nothing because the URL or channel id was empty.
                    updateFinishedState.postValue(new Pair<>(UPDATE_STATE_FAIL, null));
                }
            }
        }).start();
    }

    /**
     * Overwrites the game and cdn domains for the listed platform ids; other ids leave them
     * unchanged. The code then patches the same two keys in configJson.
     */
    private void changeDomainToExternalTest() {
        switch (mAppPlatformId) {
            case "1":
            case "2":
            case "3":
            case "4":
            case "7":
            case "8":
            case "9":
            case "10":
            case "16":
            case "24":
            case "10010":
                updateConfing.Data.domain.game = "v.external-test.example";
                updateConfing.Data.domain.cdn = "v.external-test.example/cdn";
                break;
            case "18":
                updateConfing.Data.domain.game = "brand-a.external-test.example";
                updateConfing.Data.domain.cdn = "cdnbrand-a.external-test.example";
                break;
            case "19":
                updateConfing.Data.domain.game = "brand-b.external-test.example";
                updateConfing.Data.domain.cdn = "brand-b.external-test.example";
                break;
            case "28":
            case "30":
                updateConfing.Data.domain.game = "brand-c.external-test.example";
                updateConfing.Data.domain.cdn = "cdnbrand-c.external-test.example";
                break;
            case "29":
                updateConfing.Data.domain.game = "brand-d.external-test.example";
                updateConfing.Data.domain.cdn = "cdnbrand-d.external-test.example";
                break;
            default:
                break;
        }
        try {
            // Any parse or put error is caught. In that case configJson keeps its old text while
            // updateConfing already holds the new domains.
            JSONObject configJsonObject = new JSONObject(configJson);
            if (configJsonObject.has("Data")) {
                JSONObject dataJsonObject = configJsonObject.getJSONObject("Data");
                if (null != dataJsonObject) {
                    if (dataJsonObject.has("domain")) {
                        JSONObject domainJsonObject = dataJsonObject.getJSONObject("domain");
                        domainJsonObject.remove("game");
                        domainJsonObject.put("game", updateConfing.Data.domain.game);
                        domainJsonObject.remove("cdn");
                        domainJsonObject.put("cdn", updateConfing.Data.domain.cdn);
                    }
                }
            }
            // configJson is re-serialized only when parsing succeeded, even if no domain key was
            // found.
            configJson = configJsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 版本号比较
     * @return s1小于s2返回true; a part missing on one side counts as 0, so "1.0.0" equals "1.0.0.0"
     */
    public static boolean isLowVersion(String s1, String s2) {
        // Compares the versions numerically, part by part. "1.10" against "1.9" returns false
        // because 10 > 9, and equal versions return false. A non-numeric part makes
        // Integer.valueOf throw NumberFormatException.
        String[] c1 = s1.split("\\.");
        String[] c2 = s2.split("\\.");

        for (int i = 0; i < Math.max(c1.length, c2.length); i++) {
            int v1 = i < c1.length ? Integer.valueOf(c1[i]) : 0;
            int v2 = i < c2.length ? Integer.valueOf(c2[i]) : 0;
            if (v1 < v2) {
                return true;
            } else if (v1 > v2) {
                return false;
            }
        }
        return false;
    }

    /**
     * Makes up to three GETs of domain/channelId.json. The reply must be a JSON object keyed by
     * the channel id, and that key's string value is returned. Empty inputs, or three misses,
     * return null.
     */
    String getArcadeUrl(String domain, String channelId) {
        if (null != domain && !domain.isEmpty() && null != channelId && !channelId.isEmpty()) {
            int count = 0;
            // The pre-increment gives attempts 1, 2 and 3, and the retry report is sent only
            // before attempts 2 and 3.
            while (++count <= 3) {
                if (count > 1) {
                    // 上报尝试重试
                    ReportManager.getInstance().reportInfo(new AppReportData(0, AppReportEvent.CLOUD_CONFIG, 3));
                }
                Request request = new Request.Builder()
                        .url(domain + "/" + channelId + ".json")
                        .get()
                        .build();
                Call call = HttpService.getInstance().okHttpClient.newCall(request);
                try {
                    Response response = call.execute();
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        JSONObject jsonObject = new JSONObject(body);
                        // A successful response without the channel key counts as a failed attempt
                        // and is retried.
                        if (jsonObject.has(channelId)) {
                            // 上报获取GD动态URL成功
                            ReportManager.getInstance().reportInfo(new AppReportData(0, AppReportEvent.CLOUD_CONFIG, 1));
                            return jsonObject.getString(channelId);
                        }
                    }
                    response.close();
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                // 上报本次请求失败
                ReportManager.getInstance().reportInfo(new AppReportData(0, AppReportEvent.CLOUD_CONFIG, 0));
            }
        }
        return null;
    }

    /**
     * Up to three GETs of domainUrl/api/game/getconfig with channel_id, account and is_vest=0. Any
     * successful HTTP response is parsed and returned without checking Code, which is left to the
     * caller. As a side effect, the raw body is stored in configJson.
     */
    UpdateConfing getUpdateConfing(String domainUrl, String channelId, String account) {
        if (!domainUrl.isEmpty() && !channelId.isEmpty()) {
            int count = 0;
            while (++count <= 3) {
                if (count > 1) {
                    // 上报尝试重试
                    ReportManager.getInstance().reportInfo(new AppReportData(0, AppReportEvent.BACKGROUND_CONFIG, 3));
                }
                // HttpUrl.parse returns null for a malformed URL. The resulting
                // NullPointerException is caught below and counts as a failed attempt.
                HttpUrl.Builder urlBuilder = HttpUrl.parse(domainUrl + "/api/game/getconfig")
                        .newBuilder();
                urlBuilder.addQueryParameter("channel_id", channelId);
                urlBuilder.addQueryParameter("account", account);
                urlBuilder.addQueryParameter("is_vest", "0");
                Request request = new Request.Builder()
                        .url(urlBuilder.build())
                        .get()
                        .build();
                Call call = HttpService.getInstance().okHttpClient.newCall(request);
                try {
                    Response response = call.execute();
                    if (response.isSuccessful()) {
                        // 上报获取config数据成功
                        ReportManager.getInstance().reportInfo(new AppReportData(0, AppReportEvent.BACKGROUND_CONFIG, 1));
                        configJson = response.body().string();
                        // A Gson parse error is caught by the same handler and retried like a
                        // network failure.
                        return new Gson().fromJson(configJson, UpdateConfing.class);
                    }
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 上报本次请求失败
                ReportManager.getInstance().reportInfo(new AppReportData(0, AppReportEvent.BACKGROUND_CONFIG, 0));
            }
        }
        return null;
    }

    AppUpdate getAppUpdate(String domainUrl, String channelId) {
        if (!domainUrl.isEmpty() && !channelId.isEmpty()) {
            int count = 0;
            while (++count <= 3) {
                if (count > 1) {
                    // 上报尝试重试
                    ReportManager.getInstance().reportInfo(new AppReportData(0, AppReportEvent.APP_CONFIG, 3));
                }
                HttpUrl.Builder urlBuilder = HttpUrl.parse("https://" + domainUrl + "/appupdate/" + channelId + "/appUpdate.json")
                        .newBuilder();
                urlBuilder.addQueryParameter("version", mPackageVersion);
                // t is the current Unix time in seconds, so the query string changes every second.
                urlBuilder.addQueryParameter("t", String.valueOf(System.currentTimeMillis() / 1000));

                Request request = new Request
                        .Builder()
                        .url(urlBuilder.build())
                        .get()
                        .build();

                Call call = HttpService.getInstance().okHttpClient.newCall(request);
                try {
                    Response response = call.execute();
                    if (response.isSuccessful()) {
                        // 上报获取接口cdn/appupdate成功
                        ReportManager.getInstance().reportInfo(new AppReportData(0, AppReportEvent.APP_CONFIG, 1));
                        String jsonString = response.body().string();
                        return new Gson().fromJson(jsonString, AppUpdate.class);
                    }
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 上报获取接口cdn/appupdate
                ReportManager.getInstance().reportInfo(new AppReportData(0, AppReportEvent.APP_CONFIG, 0));
            }
        }
        return null;
    }

    /**
     * Start of the download, used to report elapsed time on download failure, unzip failure or
     * unzip success.
     */
    private long appReportHotfixStartTimestamp = 0;
    /**
     * Runs on the caller's worker thread. It writes the zip to mDownloadPath/arcade/arcade.zip,
     * and only a finished download moves on to unZipArcade.
     */
    void downloadArcade(String url) {
        // 上报下载热更新
        ReportManager.getInstance().reportInfo(new AppReportData(0, AppReportEvent.START_HOTFIX, 2));

        appReportHotfixStartTimestamp = System.currentTimeMillis();
        // 上报下载热更新
        ReportManager.getInstance().reportInfo(new AppReportData(appReportHotfixStartTimestamp, AppReportEvent.DOWNLOAD_INSTALL_PACKAGE, 2));

        updateTips.postValue(R.string.update_tips_updating);
        String zipPath = mDownloadPath + "/arcade/arcade.zip";
        Log.v("downloadTag", "download start");
        FileDownload fileDownload = new FileDownload();
        fileDownload.download(url, zipPath, new FileDownload.DownloadCallback() {
            @Override
            public void onProgress(int current, int total) {
                // 下载进度，最多达到70%，后面为解压进度
                float progress = current * 50f / total + 20f;
                // Maps the download onto 20–70; for example, 512 of 1024 bytes gives 0.5 × 50 + 20
                // = 45.
                updateProgress((int) progress);
            }

            @Override
            public void onFail(String error) {
                // 上报下载热更新
                ReportManager.getInstance().reportInfo(new AppReportData(System.currentTimeMillis() - appReportHotfixStartTimestamp, AppReportEvent.DOWNLOAD_INSTALL_PACKAGE, 0));

                // Clearing appUpdate forces a refetch on the next check, while updateConfing is
                // kept.
                appUpdate = null;

                updateFinishedState.postValue(new Pair<>(UPDATE_STATE_FAIL, null));
            }

            @Override
            public void onFinished() {
                // Unzipping starts from the download's finish callback, so the two steps always
                // run in this order.
                Log.v("downloadTag", "download onFinished");
                //下载完成开始解压
                unZipArcade(zipPath);
            }
        });

    }

    /**
     * Extracts into mDownloadPath plus PathContant.dir_arcade. Only the unzip's finish callback
     * posts SUCCESS for the download path.
     */
    void unZipArcade(String zipPath) {
        Log.v("unZipTag", "unzip start");
        UnZip unZip = new UnZip();
        unZip.unZip(zipPath, mDownloadPath + PathContant.dir_arcade, new UnZip.UnZipCallback() {
            @Override
            public void onProgress(long current, long total) {
                // 解压进度，初始进度为70，直到100为止
                float progress = current * 30f / total + 70f;
                // Maps the unzip onto 70–100; for example, 3 of 4 gives 22.5 + 70 = 92.5,
                // truncated to 92.
                updateProgress((int) progress);
            }

            @Override
            public void onFail(String e) {
                // 上报下载热更新
                ReportManager.getInstance().reportInfo(new AppReportData(System.currentTimeMillis() - appReportHotfixStartTimestamp, AppReportEvent.DOWNLOAD_INSTALL_PACKAGE, 0));

                // Same reset as a failed download, so the next check fetches appUpdate and
                // downloads again.
                appUpdate = null;

                updateFinishedState.postValue(new Pair<>(UPDATE_STATE_FAIL, null));
            }

            @Override
            public void onFinished() {
                Log.v("unZipTag", "unzip onFinished");
                // 上报下载热更新成功
                ReportManager.getInstance().reportInfo(new AppReportData(System.currentTimeMillis() - appReportHotfixStartTimestamp, AppReportEvent.DOWNLOAD_INSTALL_PACKAGE, 1));

                // The download path ends at 100 just as the no-download paths do.
                updateProgress(100);
                updateFinishedState.postValue(new Pair<>(UPDATE_STATE_SUCCESS, null));
            }
        });
    }

    /**
     * Every stage posts its progress through this single method.
     */
    void updateProgress(int value) {
        updateRealProgress(value);
    }

    void updateRealProgress(int value) {
        // postValue can be called from any thread; values posted before the main thread handles
        // them collapse to the latest one.
        mProgress.postValue(value);
        mProgressStr.postValue(value + "%");
    }
}
