package com.zallerex.arcadelib.jsCommunicationData;

public class WebViewHideData extends BaseData {
    /**
     * The nested args type is named WebViewShowArgs but is this class's own type.
     */
    public WebViewShowArgs args;
    public static class WebViewShowArgs {
        public String id;
    }
}
