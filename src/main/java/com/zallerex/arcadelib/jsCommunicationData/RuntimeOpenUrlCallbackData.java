/*
 * Reply message whose args carry only a status string.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class RuntimeOpenUrlCallbackData extends BaseData {
    public static class RuntimeOpenUrlCallbackArgs {
        public String status;
    }

    public RuntimeOpenUrlCallbackArgs args;
}
