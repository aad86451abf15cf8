/*
 * Reply message that presets its class and function to "Zip" and "decompress", so only id and
 * status remain to be set.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class ZipDecompressCallbackData extends BaseData {
    public static class ZipDecompressCallbackArgs {
        public String id;
        public String status;
    }

    public ZipDecompressCallbackArgs args;

    /**
     * args is created here, so callers can set id and status without a null check.
     */
    public ZipDecompressCallbackData() {
        this.mClass = "Zip";
        this.function = "decompress";
        this.args = new ZipDecompressCallbackArgs();
    }
}
