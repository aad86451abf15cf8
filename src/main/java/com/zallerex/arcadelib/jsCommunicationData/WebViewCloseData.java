package com.zallerex.arcadelib.jsCommunicationData;

    /**
     * The nested args type is named WebViewShowArgs but is this class's own type.
     */
    public class WebViewCloseData extends BaseData {
        public WebViewShowArgs args;
        public static class WebViewShowArgs {
            public String id;
        }
}
