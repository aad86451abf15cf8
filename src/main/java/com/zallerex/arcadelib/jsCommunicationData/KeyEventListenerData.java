/*
 * Message whose args carry one key event as a plain string.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class KeyEventListenerData extends BaseData {
    public KeyEventListenerArgs args;
    public static class KeyEventListenerArgs {
        public String keyevent;
    }
}
