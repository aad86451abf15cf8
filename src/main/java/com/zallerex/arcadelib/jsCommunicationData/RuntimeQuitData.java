/*
 * Argument-free message defined only by its inherited class and function.
 */
package com.zallerex.arcadelib.jsCommunicationData;

public class RuntimeQuitData extends BaseData {
    public RuntimeQuitData() {
    }
}
