/*
 * Message whose args give an id and a url, plus a nested Styles object holding background and
 * button as strings.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class WebViewCreateData extends BaseData {
    public WebViewCreateArgs args;
    public static class WebViewCreateArgs {
        public String id;
        public String url;
        public WebViewCreateArgs.Styles styles;
        public static class Styles {
            public String background;
            public String button;
        }
    }
}
