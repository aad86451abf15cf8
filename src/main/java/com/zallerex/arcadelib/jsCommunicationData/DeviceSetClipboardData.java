/*
 * Message whose args hold a single string, text, alongside the inherited class and function.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class DeviceSetClipboardData extends BaseData {
    public DeviceSetClipboardArgs args;
    public static class DeviceSetClipboardArgs {
        public String text;
    }
}
