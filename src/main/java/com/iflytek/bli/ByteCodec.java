package com.iflytek.bli;

/**
 * Encodes bytes sent to the activity pages as Base64 text (the same coding as ByteEncoder).
 */
public final class ByteCodec
{
    private ByteCodec()
    {
    }

    public static String encode(byte[] data)
    {
        return ByteEncoder.encode(data);
    }

    public static byte[] decode(String text)
    {
        return text == null ? null : Decoder.decode(text.getBytes());
    }
}
