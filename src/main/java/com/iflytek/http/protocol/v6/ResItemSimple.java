package com.iflytek.http.protocol.v6;

import java.io.Serializable;

/**
 * A ring or sound skin listed in an album: id, name, type, singer, picture, audio address,
 * duration and how often it was set.
 */
public class ResItemSimple implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String type;
    public String singer;
    public String picurl;
    public String audiourl;
    public String duration;
    public String settimes;
}
