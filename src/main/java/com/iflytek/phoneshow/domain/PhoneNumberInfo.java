package com.iflytek.phoneshow.domain;

/**
 * 本地查到的来电号码信息：名字（通讯录中的名字，不在通讯录时为空串）、归属地城市和运营商类型
 * （号段库的 telType：1 中国移动，2 中国电信，3 中国联通）。
 */
public class PhoneNumberInfo implements BaseDomain {

    private static final long serialVersionUID = 1L;

    public String name;

    public String city;

    public int type;
}
