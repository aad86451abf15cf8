/*
 * Message reporting a download's id, state, status and downloaded size. copy() gives a separate
 * instance, so one can be changed without altering the other.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class DownloadEventListenerData extends BaseData {
    public DownloadEventListenerArgs args;

    /**
     * Builds a new args object rather than sharing the old one, then copies its four fields. args
     * must be non-null, or this throws NullPointerException.
     */
    public DownloadEventListenerData copy() {
        DownloadEventListenerData newData = new DownloadEventListenerData();
        newData.mClass = this.mClass;
        newData.function = this.function;
        newData.args = new DownloadEventListenerArgs();
        newData.args.id = this.args.id;
        newData.args.state = this.args.state;
        newData.args.status = this.args.status;
        newData.args.downloadedSize = this.args.downloadedSize;
        return newData;
    }

    public static class DownloadEventListenerArgs {
        public String id;
        public int state;
        public int status;
        public int downloadedSize;
    }
}
