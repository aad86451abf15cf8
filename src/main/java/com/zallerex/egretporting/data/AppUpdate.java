/*
 * Mirrors the update JSON: one Android object with the zip URL, version strings, a force-update
 * flag and the reinstall download URL, held as public fields with no logic.
 */
package com.zallerex.egretporting.data;

/**
 * appupdate/{channel}/appUpdate.json; only the Android part is read.
 */
public class AppUpdate {
    public Android Android;

    public static class Android {
        /**
         * The arcade zip to download.
         */
        public String zipUrl;
        public String new_version;
        /**
         * Installs below this version must reinstall the app from downLoadUrl.
         */
        public String reinstall_version;
        public int is_forceupdate;
        /**
         * Where the new app is downloaded for a reinstall.
         */
        public String downLoadUrl;
    }
}
