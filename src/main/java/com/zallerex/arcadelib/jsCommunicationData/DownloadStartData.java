/*
 * Message whose args carry a single string id for the download it refers to.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class DownloadStartData extends BaseData {
    public DownloadStartArgs args;
    public static class DownloadStartArgs {
        public String id;
    }
}
