/*
 * Collects named string values in insertion order for a request. Each typed add method turns its
 * value into a string and appends a ProtocolParam. Duplicate names are kept. getParams returns the
 * backing list itself, so changes made by a caller affect this object.
 */
package com.iflytek.bli;

import com.iflytek.utility.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class ProtocolParams implements Serializable {
    private static final long serialVersionUID = 1L;
    private ArrayList<ProtocolParam> mParams = new ArrayList<ProtocolParam>();

    public ProtocolParams() {

    }

    public void addIntParam(String name, int value) {
        mParams.add(new ProtocolParam(name, String.valueOf(value)));
    }

    public void addStringParam(String name, String value) {
        mParams.add(new ProtocolParam(name, value));
    }

    /**
     * Wraps the value in a CDATA section. A null name or value is skipped, unlike addStringParam,
     * which stores nulls.
     */
    public void addStringCDATAParam(String name, String value) {
        if (name != null && value != null) {
            value = "<![CDATA[" + value + "]]>";
            mParams.add(new ProtocolParam(name, value));
        }
    }

    public void addBooleanParam(String name, boolean value) {
        mParams.add(new ProtocolParam(name, value ? "true" : "false"));
    }

    public void addDateParam(String name, Date value) {
        // value must not be null; DateUtil.formatDateTime formats its epoch milliseconds.
        mParams.add(new ProtocolParam(name, DateUtil.formatDateTime(value.getTime())));
    }

    public ArrayList<ProtocolParam> getParams() {
        return mParams;
    }

    /**
     * A non-static inner class, so each instance refers to its ProtocolParams, and serializing one
     * also serializes that outer object and its list.
     */
    public class ProtocolParam implements Serializable {
        private static final long serialVersionUID = 1L;
        public String Name;
        public String Value;

        public ProtocolParam(String name, String value) {
            Name = name;
            Value = value;
        }
    }
}
