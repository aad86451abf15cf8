/*
 * Message whose args identify the web view by its string id.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class WebViewHideData extends BaseData {
    public WebViewHideArgs args;
    public static class WebViewHideArgs {
        public String id;
    }
}
