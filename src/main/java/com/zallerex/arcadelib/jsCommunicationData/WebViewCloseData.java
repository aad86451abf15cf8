/*
 * Message whose args identify one web view by its string id.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class WebViewCloseData extends BaseData {
    public WebViewCloseArgs args;
    public static class WebViewCloseArgs {
        public String id;
    }
}
