/*
 * Message whose args hold one string, info. The nested DeviceInfoArgsData is a flat record of
 * device properties, each typed as a String, and the message itself does not reference it.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class DeviceInfoData extends BaseData {
    public DeviceInfoArgs args;
    public static class DeviceInfoArgs {
        public String info;
    }

    public static class DeviceInfoArgsData {
        public String model;
        public String uuid;
        public String platform;
        public String resolution;
        public String systemVersionName;
        public String versionCode;
        public String network;
        public String operator;
        public String memory;
    }
}
