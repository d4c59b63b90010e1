package com.iflytek.bli;

/**
 * Reads back bytes that ByteEncoder encoded (Base64 text); null when they are not such text.
 */
public final class Decoder
{
    private Decoder()
    {
    }

    public static byte[] decode(byte[] encoded)
    {
        if (encoded == null)
        {
            return null;
        }
        try
        {
            return Base64.decode(new String(encoded, "US-ASCII").trim());
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            return null;
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }
}
