package com.iflytek.http.protocol.querydymlist;

import java.io.Serializable;

public class FriendsDymInfo implements Serializable
{
}
