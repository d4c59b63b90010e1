package com.iflytek.phoneshow.module.res;

import java.io.Serializable;
import java.util.List;

/**
 * 一个炫铃（来电秀）资源的详情
 */
public class SmartCallInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 价格类型 ptype：免费 */
    public static final int PTYPE_FREE = 1;

    public String id;
    public String name;
    /** 资源类型："1" 视频，"2" 图片 */
    public String type;
    /** 资源来源："0" 炫铃，"1" 铃声秀 */
    public String ressrc;
    /** 资源地址 */
    public List<String> rsurl;
    public String thumbnail;
    /** 现价（元） */
    public String price;
    /** 原价（元） */
    public String oprice;
    /** 是否已购买，"1" 为已购买 */
    public String ispay;
    /** 价格类型：1 免费，2 原价，3 折扣，4 会员 */
    public int ptype;
    public String ringurl;
    public String ringtitle;
    public String ringsinger;

    public boolean isFree() {
        return PTYPE_FREE == ptype;
    }
}
