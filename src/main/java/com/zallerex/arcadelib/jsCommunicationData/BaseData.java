/*
 * Base of each message type here: Gson maps the JSON key "class" to mClass, since class is a Java
 * keyword.
 */
package com.zallerex.arcadelib.jsCommunicationData;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseData implements Serializable {
    @SerializedName("class")
    public String mClass;
    public String function;
}
