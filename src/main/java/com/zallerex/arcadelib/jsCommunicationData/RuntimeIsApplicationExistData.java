/*
 * Request whose args nest an extra object, so its single value is read as args.appInf.pname.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class RuntimeIsApplicationExistData extends BaseData {
    public static class RuntimeIsApplicationExistArgsAppInf {
        public String pname;
    }

    public static class RuntimeIsApplicationExistArgs {
        public RuntimeIsApplicationExistArgsAppInf appInf;
    }

    public RuntimeIsApplicationExistArgs args;
}
