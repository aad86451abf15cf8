/*
 * Message whose args name one download by its string id.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class DownloadAbortData extends BaseData {
    public DownloadAbortArgs args;
    public static class DownloadAbortArgs {
        public String id;
    }
}
