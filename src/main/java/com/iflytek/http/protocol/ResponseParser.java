package com.iflytek.http.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Turns the bytes of a server reply into its result object.
 */
public interface ResponseParser
{
    BaseResult parse(ByteArrayOutputStream os) throws XmlPullParserException, IOException;
}
