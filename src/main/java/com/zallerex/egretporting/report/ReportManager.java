/*
 * Sends app report records through one worker thread that runs them in submission order. Records
 * given to reportInfo before setBaseUrlAndStart are held in dataList. setBaseUrlAndStart builds
 * the URL, submits the held records and clears the list under the same lock. getInstance shares a
 * single instance and its OkHttpClient.
 */
package com.zallerex.egretporting.report;

import com.zallerex.egretporting.data.AppReportData;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class ReportManager {
    /**
     * Empty means the endpoint is not known yet; tasks read it when they run, not when they are
     * created.
     */
    public static String appReportUrl = "";
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    ArrayList<AppReportData> dataList = new ArrayList<>();
    public OkHttpClient okHttpClient;

    /**
     * Holder class: the JVM creates the instance once, on the first getInstance call.
     */
    static class Inner{
        static ReportManager reportManager = new ReportManager();
    }

    ReportManager(){
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // BODY logging prints request and response bodies, and failed connections are not retried,
        // so a failed report is lost.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .addInterceptor(interceptor)
                .build();
    }

    /**
     * The URL is set under the lock that reportInfo takes, so buffered items are flushed here
     * before any later reportInfo call skips the buffer.
     */
    public void setBaseUrlAndStart(String baseUrl){
        synchronized (dataList){
            appReportUrl = "https://"+ baseUrl +"/api/LoginProc/timeDiff?action=appReport";
            for (AppReportData data : dataList) {
                executorService.execute(new AppReportTask(okHttpClient,data));
            }
            dataList.clear();
        }
    }

    public void reportInfo(AppReportData data){
        synchronized (dataList) {
            // The submit below sits outside the lock, because once the URL is set the buffer is no
            // longer used.
            if (appReportUrl.isEmpty()) {
                dataList.add(data);
                return;
            }
        }
        executorService.execute(new AppReportTask(okHttpClient,data));
    }


    public static ReportManager getInstance(){
        return Inner.reportManager;
    }

}
