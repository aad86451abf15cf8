/*
 * Request message whose args give an id, a target path and a file name, all strings. Unlike the
 * reply type, nothing is preset.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class ZipDecompressData extends BaseData {
    public static class ZipDecompressArgs {
        public String id;
        public String targetPath;
        public String fileName;
    }

    public ZipDecompressArgs args;
}
