package com.iflytek.lib.http.log;

/**
 * Turns a request's message or reply into readable text for the request log.
 */
public interface IJsonLogFormatter {

    String format(Object message);
}
