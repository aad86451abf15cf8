/*
 * Message whose args pair a web view id with an event name, both strings.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class WebViewEventListenerData extends BaseData {
    public WebViewEventListenerArgs args;
    public static class WebViewEventListenerArgs {
        public String id;
        public String event;
    }
}
