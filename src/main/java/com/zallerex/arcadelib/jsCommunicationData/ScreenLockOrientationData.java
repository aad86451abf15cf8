/*
 * Message whose args carry the orientation as a free-form string.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class ScreenLockOrientationData extends BaseData {
    public ScreenLockOrientationArgs args;
    public static class ScreenLockOrientationArgs {
        public String orientation;
    }
}
