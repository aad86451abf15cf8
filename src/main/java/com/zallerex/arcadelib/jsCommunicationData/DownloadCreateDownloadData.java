/*
 * Message describing a download request. timeout is a string, while retry, retryInterval and
 * priority are ints that stay 0 when the JSON omits them.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class DownloadCreateDownloadData extends BaseData {
    public DownloadCreateDownloadArgs args;
    public static class DownloadCreateDownloadArgs {
        public String url;
        public String id;
        public String fileName;
        public String timeout;
        public int retry;
        public int retryInterval;
        public int priority;
    }
}
