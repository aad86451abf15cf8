/*
 * Message with the same shape as the lock request: a single orientation string in args.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class ScreenOrientationChangeData extends BaseData {
    public ScreenOrientationChangeArgs args;
    public static class ScreenOrientationChangeArgs {
        public String orientation;
    }
}
