/*
 * Message whose args identify the web view by its string id.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class WebViewShowData extends BaseData {
    public WebViewShowArgs args;
    public static class WebViewShowArgs {
        public String id;
    }
}
