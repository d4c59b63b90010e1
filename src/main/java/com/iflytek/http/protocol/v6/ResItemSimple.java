package com.iflytek.http.protocol.v6;

import java.io.Serializable;

public class ResItemSimple implements Serializable
{
}
