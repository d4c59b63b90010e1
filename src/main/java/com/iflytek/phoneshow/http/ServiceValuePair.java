/*
 * Collects request parameters as name/value pairs for HttpManager. add returns this so calls
 * chain, as in new ServiceValuePair(action).add("uuid", id).
 */
package com.iflytek.phoneshow.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次接口请求的参数：接口名（"action"）在前，其余参数按加入顺序在后。
 */
public class ServiceValuePair {

    private final List<NameValuePair> mPairs = new ArrayList<NameValuePair>();

    public ServiceValuePair(String action) {
        mPairs.add(new BasicNameValuePair("action", action));
    }

    /**
     * Names are not checked for duplicates; adding the same name twice sends both pairs.
     */
    public ServiceValuePair add(String name, String value) {
        mPairs.add(new BasicNameValuePair(name, value));
        return this;
    }

    /**
     * Returns the internal list itself, so later add calls show up in it.
     */
    public List<NameValuePair> getPair() {
        return mPairs;
    }
}
