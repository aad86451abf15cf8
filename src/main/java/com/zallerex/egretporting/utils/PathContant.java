/*
 * String constants for asset file names and folders, one WebView asset URL, and paths under the
 * arcade directory.
 */
package com.zallerex.egretporting.utils;

public class PathContant {
    /**
     * 将assets 解压的的路径
     */
    public static final String dir_arcade_download = "/arcadeGame/";
    /**
     * asset 目录下assets sdk 的路径
     */
    public static final String assets_file_language = "ChannelLanguage.json";
    public static final String assets_dir_arcade ="file:///android_asset/game/" ;
    public static final String assets_file_arcade_global ="game/resource/global.json" ;
    public static final String assets_file_hBuilder_plus_js = "hBuilder/plus.js";

    public final static String dir_arcade = "/arcade/";
    /**
     * This is dir_arcade followed by resource/global.json.
     */
    public final static String file_arcade_global ="/arcade/resource/global.json" ;
}
