/*
 * Message whose args hold a url and an identity, both plain strings.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class RuntimeOpenUrlData extends BaseData {
    public RuntimeOpenUrlArgs args;
    public static class RuntimeOpenUrlArgs {
        public String url;
        public String identity;
    }
}
