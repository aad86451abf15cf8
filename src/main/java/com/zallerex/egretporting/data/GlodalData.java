/*
 * Has one public field, version, which is kept as a string.
 */
package com.zallerex.egretporting.data;

/**
 * The arcade's resource/global.json; only its version is read.
 */
public class GlodalData {
    public String version;
}
