/*
 * Serializable record for one collection or album entry, with every counter and time held as text
 * rather than as numbers. It nests itself through cols, so an entry can carry child albums, and it
 * lists its works as ResItemSimple items.
 */
package com.iflytek.http.protocol.v6;

import java.io.Serializable;
import java.util.List;

public class ColRes implements Serializable
{
    public String id;
    public String name;
    public String stime;
    public String detimg;
    public String simg;
    public String fimg;
    public String etime;
    public String type;
    public String desc;
    public String intro;
    public String promotionshowmode;
    public String targetid;
    public String ringcount;//	下面铃声数量
    public String settimes;//	被设置为铃声次数
    public String soundskincount;//	用户贴膜数量
    public String albumcount;//	专辑下面资源个数
    public String worksshowmode;
    public String videourl;//   视频资源
    public String listentimes;//	听的次数
    public String videoplaytimes;//	播放的次数
    public String enjoytimes;//	喜欢的次数
    public String shwd;
    public String commenttimes;//	评论数量
    public String shtimes;//	分享数量

    /**
     * Both lists stay null unless they are set.
     */
    public List<ColRes> cols; //collections里的专辑
    public List<ResItemSimple> wks; //专辑下的铃声和贴膜
    public String authorid;//专辑作者
    public String updatetime;//最近更新的时间
    public String linkurl;
    public String linkbrowsetype;
}
