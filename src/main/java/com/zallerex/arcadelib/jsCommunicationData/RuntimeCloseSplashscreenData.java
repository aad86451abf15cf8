/*
 * Argument-free message; it carries only the inherited class and function.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class RuntimeCloseSplashscreenData extends BaseData {
    public RuntimeCloseSplashscreenData() {
    }
}
