/*
 * Message whose args hold lock as a boxed Boolean, so it stays null when the JSON omits it.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class DeviceSetWakelockData extends BaseData {
    public DeviceSetWakelockArgs args;
    public static class DeviceSetWakelockArgs {
        public Boolean lock;
    }
}
