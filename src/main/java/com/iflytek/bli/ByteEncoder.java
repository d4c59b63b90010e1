package com.iflytek.bli;

/**
 * Encodes bytes kept on the storage card (e.g. the saved config) as Base64 text, so that they are
 * not stored as plain text; Decoder reads them back.
 */
public final class ByteEncoder
{
    private ByteEncoder()
    {
    }

    public static String encode(byte[] data)
    {
        return Base64.encode(data);
    }
}
