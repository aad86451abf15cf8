/*
 * Reply message whose args hold a single status string, kept as text rather than a boolean.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class RuntimeIsApplicationExistCallbackData extends BaseData {
    public static class RuntimeIsApplicationExistArgs {
        public String status;
    }
    public RuntimeIsApplicationExistArgs args;
}
