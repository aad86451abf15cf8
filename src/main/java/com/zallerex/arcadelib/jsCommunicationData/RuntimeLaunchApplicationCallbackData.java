/*
 * Reply message whose args hold a single status string, the same shape as the other callback
 * types.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class RuntimeLaunchApplicationCallbackData extends BaseData {
    public static class RuntimeLaunchApplicationCallbackArgs {
        public String status;
    }
    public RuntimeLaunchApplicationCallbackArgs args;
}
