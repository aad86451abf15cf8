/*
 * Message whose args hold one key and one value, both strings.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class StorageSetItemData extends BaseData {
    public StorageSetItemArgs args;
    public static class StorageSetItemArgs {
        public String key;
        public String value;
    }
}
