/*
 * Sends one report record as a JSON POST when run, and is meant to be handed to an executor. The
 * endpoint is read from ReportManager's static URL when the task runs, not when it is built.
 */
package com.zallerex.egretporting.report;

import android.util.Log;

import com.google.gson.Gson;
import com.zallerex.egretporting.data.AppReportData;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AppReportTask implements Runnable{
    AppReportData mData;
    OkHttpClient mOkHttpClient;

    public AppReportTask(OkHttpClient okHttpClient, AppReportData appReportData){
        this.mData = appReportData;
        this.mOkHttpClient = okHttpClient;
    }
    @Override
    public void run() {
        // A null record sends nothing.
        if (mData != null){
            MediaType JSON = MediaType.get("application/json;charset=utf-8");
            String json = new Gson().toJson(mData);
            // Gson serializes the record's fields, and the result is sent as UTF-8 JSON.
            final RequestBody body = RequestBody.create(json,JSON);
            Request request = new Request.Builder().url(ReportManager.appReportUrl).post(body).build();
            Response response = null;
            try {
                // execute blocks the worker thread. An IOException is printed and the record is
                // dropped without retry.
                response = mOkHttpClient.newCall(request).execute();
                String responseJson = response.body().string();
                Log.d("appReportTag","report response->" + responseJson);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
