/*
 * Holds one static method that always returns an empty string.
 */
package com.zallerex.egretporting.utils;

public class ArcadeLanguage {
    public static String arcade2System(){
        return "";
    }
}
