/*
 * Provides a lazily created singleton whose public okHttpClient has 30-second connect, read and
 * write timeouts and never retries after a connection failure.
 */
package com.zallerex.egretporting.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient the app's update checks and downloads share.
 */
public class HttpService {
    /**
     * Shared by every FileDownload, so all downloads use this client's connection pool and
     * timeouts.
     */
    public OkHttpClient okHttpClient;

    /**
     * Holder class, so the singleton is created on first getInstance call, with thread safety from
     * class loading.
     */
    static class Inner {
        static HttpService httpService = new HttpService();
    }

    HttpService() {
        // Same timeouts as ReportManager's client, but no body-logging interceptor: it would read
        // a whole download into memory before FileDownload sees the first byte.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
    }

    public static HttpService getInstance() {
        return Inner.httpService;
    }
}
