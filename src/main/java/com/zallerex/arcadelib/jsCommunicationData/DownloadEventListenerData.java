package com.zallerex.arcadelib.jsCommunicationData;

public class DownloadEventListenerData extends BaseData {
    public DownloadCreateDownloadArgs args;

    /**
     * Copies header and args field by field, so the copy's args can change independently; throws
     * if args is null.
     */
    public DownloadEventListenerData copy() {
        DownloadEventListenerData newData = new DownloadEventListenerData();
        newData.mClass = this.mClass;
        newData.function = this.function;
        newData.args = new DownloadCreateDownloadArgs();
        newData.args.id = this.args.id;
        newData.args.state = this.args.state;
        newData.args.status = this.args.status;
        newData.args.downloadedSize = this.args.downloadedSize;
        return newData;
    }

    /**
     * Shares its name with DownloadCreateDownloadData's nested args but is a separate type with
     * different fields.
     */
    public static class DownloadCreateDownloadArgs {
        public String id;
        public int state;
        public int status;
        public int downloadedSize;
    }
}
