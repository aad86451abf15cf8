/*
 * Message whose args hold two strings, pname and action, directly on args rather than under an
 * appInf object.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class RuntimeLaunchApplicationData extends BaseData {
    public static class RuntimeLaunchApplicationArgs {
        public String pname;
        public String action;
    }
    public RuntimeLaunchApplicationArgs args;
}
