/*
 * Static helpers that check network connectivity and installed packages, and that map language
 * codes between the arcade SDK and Android system locales.
 */
package com.zallerex.egretporting.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so null counts as
        // offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean checkAppInstalled(Context context, String appPackage){
        // A null or empty package name returns false without querying.
        if( appPackage == null || appPackage.isEmpty() ){return false;}
        PackageManager pm = context.getPackageManager();
        boolean result = true;
        try {
            // Only the exception matters: NameNotFoundException means not installed, and any
            // return counts as installed.
            pm.getPackageInfo(appPackage, PackageManager.GET_ACTIVITIES);
        }catch(PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }
    /**
     * 将arcade sdk 语言转为系统语言
     */
    public static  String arcadeLanguage2SystemLanguage(String language) {
        // Several SDK codes fold into one system code: cn, ct and tc all give zh, id gives in and
        // por gives pt. Unknown codes pass through unchanged, and a null language throws, as
        // switching on a null String does.
        switch(language) {
            case "en": return language;
            case "zh": return language;
            case "cn": return "zh";
            case "ct": return "zh";
            case "tc": return "zh";
            case "vi": return language;
            case "id": return "in";
            case "ms": return "ms";
            case "my": return "my";
            case "por": return "pt";
            case "th": return "th";
        }
        return language;
    }
    /**
     * 将系统语言转为arcade sdk 语言
     */
    public static String systemLanguage2ArcadeLanguage(String language, String country) {
        switch ( language) {
            case "en": return language;
            case "zh":
                // Chinese splits by country: CN gives cn, TW/HK/MO give tc, and any other country,
                // or null, keeps zh. So tc maps to zh and back to tc only with one of those
                // countries.
                if ("CN".equalsIgnoreCase(country)) {
                    return "cn";
                } else if ("TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country) || "MO".equalsIgnoreCase(country)) {
                    return "tc";
                }
                return language;
            case "tc": return language;
            case "vi": return language;
            case "in": return "id";
            case "ms": return "ms";
            case "my": return "my";
            case "pt": return "por";
            case "th": return "th";
        }
        return language;
    }
}
