/*
 * Models one column or resource node of a server feed, built either from a fastjson JSONObject or
 * by fastjson itself. The JSON constructor copies each known key that is present. It recurses into
 * cols and data for child nodes and reads wks into RingResItem entries, and it filters the
 * children of a HOME_BANNER node to a fixed set of types. The type field is compared with the code
 * constants to decide how a node is treated. isDataValid checks stime and etime against a given
 * moment, and the two display getters format their counts on first call and cache the text.
 */
package com.iflytek.http.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ui.helper.NumberFormatter;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class Colres implements Serializable {
    // 大分类
    public static final String COLUMN = "10010001";//首页主题推荐大分类(带标题头的推荐)
    
    public static final String SUIT = "10030001";// 套装
    
    public static final String VIDEO_ALBUM = "10040003";
    
    public static final String PIC_ALBUM = "10040002";
    
    public static final String HOME_ALBUM = "10040001";
    
    public static final String HOME_HOT_ALBUM = "10170001";//首页热门单张专辑
    
    public static final String HOME_CAT = "10080001";// 首页分类推荐
    
    public static final String HOME_HOT_CAT = "10080004";//最热歌单
    
    public static final String HOME_ROW_ALBUM = "10140001";//首页主题推荐小分类（带文字简介的列表）
    
    public static final String HOME_SQUARE_ALBUM = "10130001";//首页主题推荐小分类（正方形图片推荐的列表）
    
    public static final String CATEGORY = "10080002";//歌单分类

    public static final String PROGINFO = "10080003";//节目单分类

    public static final String HOME_RING = "10060001";// 首页铃声推荐
    
    public static final String RANK = "10050002";// 榜单
    
    public static final String HOME_RANK = "10050001";// 首页榜单推荐
    
    public static final String WEB = "10070007";//网页分类
    
    public static final String APK_DOWN = "10070005";//加载下载列表
    
    public static final String APK_LINK = "10070006";//跳转其他地址
    
    public static final String SPLASH = "10070004";// 开机画面
    
    public static final String HOME_AD = "10070003";// 首页广告推荐
    
    public static final String HOME_SHORTCUT = "10070002";
    
    public static final String HOME_SIMPLE_PIC_SHORTCUT = "10160001";
    
    public static final String HOME_BANNER = "10070001";// 首页滚服动画
    
    public static final String DAYREGISTER= "10070008";
    
    public static final String DAILY_REGISTER= "10070011";//签到
    
    public static final String DIY_RING= "10070009";//DIYring
    
    public static final String CALL_SHOW= "10070010";//来电秀
    
    public static final String SHAKE_FOR_RECM_COLOR_RING= "10070012";//摇一摇推荐彩铃
    
    public static final String WEATHER_ALARM= "10070013";//天气闹钟
    
    public static final String RINGSHOW_ACT = "10120002";
    
    public static final String HOME_MV_SHOW = "10180001";//首页视频卡片
    
    public static final String HOME_MV_UGC = "10120001";// UGC视频
    
    public static final String HOME_MV_PGC = "10120003";// 专辑视频
    
    public static final String HOME_MV_ACT_PGC = "10120004";// 活动视频
    
    public static final String HOME_MV_COLUMN = "10120005";
    
    public static final String RINGCHECK_PHONE = "10100003";
    
    public static final String HOME_COLUMN = "10150001";
    
    public static final String DIY_PIC_THEME = "10090001";// 自定义图片主题

    public static final String DIY_VIDEO_THEME = "10090002";// 自定义视频主题
    
    /**
     * id, name, cols and wks are the only fields without serialize = false, so they are the fields
     * fastjson writes out for a Colres.
     */
    @JSONField(serialize = false)
    public String type;
    
    @JSONField(serialize = false)
    public String desc;
    
    public String id;
    
    public String name;
    
    @JSONField(serialize = false)
    public String intro;
    
    @JSONField(serialize = false)
    public String simg;
    
    @JSONField(serialize = false)
    public String detimg;
    
    @JSONField(serialize = false)
    public String videourl;
    
    @JSONField(serialize = false)
    public String shwd;
    
    @JSONField(serialize = false)
    public String shtimes;
    
    @JSONField(serialize = false)
    public String listentimes;
    
    @JSONField(serialize = false)
    public String videoplaytimes;
    
    @JSONField(serialize = false)
    public String commenttimes;
    
    
    /**
     * Cache for getShowVideoPlayTimes; null means the text has not been computed yet.
     */
    @JSONField(serialize = false)
    private String showVideoPlayTimes;
    
    public String getShowVideoPlayTimes() {
        // videoplaytimes is formatted once and the cached text is returned after that, so later
        // changes to it are not seen. A null result makes the next call format again.
        if (showVideoPlayTimes == null) {
            showVideoPlayTimes = NumberFormatter.formatCountText(videoplaytimes);
        }
        return showVideoPlayTimes;
    }
    
    @JSONField(serialize = false)
    public String settimes;
    
    @JSONField(serialize = false)
    public String enjoytimes;//欣赏数
    
    @JSONField(serialize = false)
    public String ringcount;//铃声总数
    
    @JSONField(serialize = false)
    public String albumcount;//专辑总数
    
    @JSONField(serialize = false)
    public String soundskincount;//主题总数
    
    @JSONField(serialize = false)
    public String promotionshowmode;//宣传片界面默认采用的背景类型
    
    @JSONField(serialize = false)
    public String worksshowmode;//作品版界面默认采用的背景类型
    
    @JSONField(serialize = false)
    public String authorid;
    
    @JSONField(serialize = false)
    public String linkurl;
    
    @JSONField(serialize = false)
    public String linkbrowsetype;
    
    @JSONField(serialize = false)
    public String targetid;
    
    @JSONField(serialize = false)
    public String fimg;
    
    @JSONField(serialize = false)
    public String updatetime;
    
    @JSONField(serialize = false)
    public String stime;
    
    @JSONField(serialize = false)
    public String etime;
    
    @JSONField(serialize = false)
    public String limg;
    
    @JSONField(serialize = false)
    public String price;
    
    @JSONField(serialize = false)
    public String oprice;
    
    @JSONField(serialize = false)
    public String uspic;
    
    @JSONField(serialize = false)
    public int ptype;//套装类型
    
    @JSONField(serialize = false)
    public String priv;//用户需要的特权类型编码
    
    @JSONField(serialize = false)
    public String flowers;//主题作品热度
    
    public ArrayList<Colres> cols;
    
    public ArrayList<RingResItem> wks;
    
    @JSONField(serialize = false)
    public String restype;
    
    
    @JSONField(serialize = false)
    private String hots;
    
    //热度取flowers与settimes之和
    public String getHots(){
        // Each count is parsed with 0 as the fallback. For example, flowers "120" and settimes
        // "30" give 150 before formatting, and a missing or non-numeric value adds nothing. The
        // text is cached after the first call.
        if(hots==null){
            hots=NumberFormatter.formatCount(NumberParser.parseLong(flowers,0L)+NumberParser.parseLong(settimes,0L));            
        }
        return hots;
    }
    
    
    
    private static final long serialVersionUID = 3080495589423317100L;
    
    public Colres() {
        
    }
    
    /**
     * Keys absent from object leave the fields at their defaults (null, or 0 for ptype), so a
     * partial object yields a partial node.
     */
    public Colres(JSONObject object) {
        if (object.containsKey("id"))
            id = object.getString("id");
        
        if (object.containsKey("name"))
            name = object.getString("name");
        
        if (object.containsKey("desc"))
            desc = object.getString("desc");
        
        if (object.containsKey("intro"))
            intro = object.getString("intro");
        
        if (object.containsKey("type"))
            type = object.getString("type");
        
        if (object.containsKey("simg"))
            simg = object.getString("simg");
        
        if (object.containsKey("detimg"))
            detimg = object.getString("detimg");
        
        if (object.containsKey("videourl"))
            videourl = object.getString("videourl");        
        
        if (object.containsKey("shwd"))
            shwd = object.getString("shwd");
        
        if (object.containsKey("shtimes"))
            shtimes = object.getString("shtimes");
        
        if (object.containsKey("listentimes"))
            listentimes = object.getString("listentimes");
        
        if (object.containsKey("videoplaytimes"))
            videoplaytimes = object.getString("videoplaytimes");        
        
        if (object.containsKey("commenttimes"))
            commenttimes = object.getString("commenttimes");
        
        if (object.containsKey("settimes"))
            settimes = object.getString("settimes");
        
        if (object.containsKey("enjoytimes"))
            enjoytimes = object.getString("enjoytimes");        
        
        if (object.containsKey("ringcount"))
            ringcount = object.getString("ringcount");
        
        if (object.containsKey("albumcount"))
            albumcount = object.getString("albumcount");
        
        if (object.containsKey("soundskincount"))
            soundskincount = object.getString("soundskincount");        
        
        if (object.containsKey("promotionshowmode"))
            promotionshowmode = object.getString("promotionshowmode");
        
        if (object.containsKey("worksshowmode"))
            worksshowmode = object.getString("worksshowmode");
        
        if (object.containsKey("authorid"))
            authorid = object.getString("authorid");        
        
        if (object.containsKey("linkurl"))
            linkurl = object.getString("linkurl"); 
        
        if (object.containsKey("linkbrowsetype"))
            linkbrowsetype = object.getString("linkbrowsetype");
        
        if (object.containsKey("targetid"))
            targetid = object.getString("targetid");
        
        if (object.containsKey("fimg"))
            fimg = object.getString("fimg");
        
        if (object.containsKey("updatetime"))
            updatetime = object.getString("updatetime");
        
        if (object.containsKey("stime"))
            stime = object.getString("stime");
        
        if (object.containsKey("etime"))
            etime = object.getString("etime");        
        
        if (object.containsKey("limg"))
            limg = object.getString("limg");
        
        if (object.containsKey("price"))
            price = object.getString("price");
        
        if (object.containsKey("oprice"))
            oprice = object.getString("oprice");        
        
        if (object.containsKey("uspic"))
            uspic = object.getString("uspic");
        
        // getIntValue yields 0 when the value is null.
        if (object.containsKey("ptype"))
            ptype = object.getIntValue("ptype");
        
        if (object.containsKey("priv"))
            priv = object.getString("priv");
        
        // The JSON keys fnum and mvtype fill flowers and restype, whose names differ from the
        // keys.
        if (object.containsKey("fnum"))
            flowers = object.getString("fnum");
        
        if (object.containsKey("mvtype"))
            restype = object.getString("mvtype");
        
        if (object.containsKey("cols")) {
            JSONArray array = object.getJSONArray("cols");
            if (array != null) {
                Iterator<Object> jsonObjects = array.iterator();
                cols = new ArrayList<Colres>();
                while (jsonObjects.hasNext()) {
                    // Each array element is cast to JSONObject, so the array must hold objects
                    // only; null elements are skipped.
                    JSONObject obj = (JSONObject) jsonObjects.next();
                    if (obj != null) {
                        Colres col = new Colres(obj);
                        
                        // Any object that has cols must carry a type, because equalsIgnoreCase is
                        // called on it. Under a HOME_BANNER parent, a child is kept only if its
                        // type is one of the listed codes, and the first eight checks also need
                        // col.type to be non-null.
                        if(type.equalsIgnoreCase(Colres.HOME_BANNER)){
                            if(col.type.equalsIgnoreCase(Colres.PIC_ALBUM)
                                    ||col.type.equalsIgnoreCase(Colres.VIDEO_ALBUM)
                                    ||col.type.equalsIgnoreCase(Colres.RANK)
                                    ||col.type.equalsIgnoreCase(Colres.WEB)
                                    ||col.type.equalsIgnoreCase(Colres.CATEGORY)
                                    ||col.type.equalsIgnoreCase(Colres.PROGINFO)
                                    ||col.type.equalsIgnoreCase(Colres.DIY_PIC_THEME)
                                    ||col.type.equalsIgnoreCase(Colres.DIY_VIDEO_THEME)
                                    || RINGCHECK_PHONE.equalsIgnoreCase(col.type)
                                    || RINGSHOW_ACT.equalsIgnoreCase(col.type)
                                    || DAYREGISTER.equalsIgnoreCase(col.type)){//滚动横幅只保留以上类型
                                cols.add(col);
                            }else{
                                
                            }           
                            
                            
                        }else{                            
                            cols.add(col);
                        }
                    }
                }
            }
        }
        if (object.containsKey("data")) {
        	 JSONArray array = object.getJSONArray("data");
             if (array != null) {
            	 Iterator<Object> jsonObjects = array.iterator();
                 // A data array builds a fresh cols list, replacing any list built from cols in
                 // the same object, and its children are not filtered by type.
                 cols = new ArrayList<Colres>();
                 while (jsonObjects.hasNext()) {
                 JSONObject obj = (JSONObject) jsonObjects.next();
                 if (obj != null) {
                     Colres col = new Colres(obj);
                     cols.add(col);
                 }
                }	 
             }
        }

        if (object.containsKey("wks")) {
            JSONArray array = object.getJSONArray("wks");
            if (array != null) {
                Iterator<Object> jsonObjects = array.iterator();
                // wks entries become RingResItem objects, not Colres nodes.
                wks = new ArrayList<RingResItem>();
                while (jsonObjects.hasNext()) {
                    JSONObject obj = (JSONObject) jsonObjects.next();
                    if (obj != null) {
                        RingResItem col = new RingResItem(obj);
                            wks.add(col);
                    }
                }
            }
        }
    }
    
    /**
     * A node with no cols key, or with an empty array, counts as empty.
     */
    public boolean isEmpty() {
        return cols == null || cols.isEmpty();
    }
    
    public boolean isRingEmpty(){
        return wks==null || wks.isEmpty();
    }
    
    /**
     * This is the format of stime and etime, which are parsed with the default locale and time
     * zone.
     */
    private final String timePattern = "yyyy-MM-dd HH:mm:ss";
    
    public boolean isDataValid(Date date){
        // With neither bound set the node is always valid. Otherwise each bound that is present is
        // checked inclusively, and date must then be non-null. A bound that fails to parse makes
        // the node invalid. For example, with only etime set, a date one second after it returns
        // false and a date equal to it returns true.
        if(!StringUtils.isBlank((CharSequence) stime) || !StringUtils.isBlank((CharSequence) etime)){
            SimpleDateFormat format=new SimpleDateFormat(timePattern,Locale.getDefault());
            if(!StringUtils.isBlank((CharSequence) stime) && StringUtils.isBlank((CharSequence) etime)){
                try {
                    Date starttime= format.parse(stime);
                    if(date.getTime()<starttime.getTime()){
                        return false;
                    }
                } catch (ParseException e) {
                    return false;
                }
                
            }else if(StringUtils.isBlank((CharSequence) stime) && !StringUtils.isBlank((CharSequence) etime)){
                try {
                    Date endTime= format.parse(etime);
                    if(date.getTime()>endTime.getTime()){
                        return false;
                    }
                } catch (ParseException e) {
                    return false;
                }
            }else{
                try {
                    Date starttime = format.parse(stime);
                    Date endTime= format.parse(etime);
                    long dateTime = date.getTime();
                    if(dateTime < starttime.getTime() || dateTime > endTime.getTime()){
                        return false;
                    }
                } catch (ParseException e) {
                    return false;
                }
            }
        }
        return true;
    }
    
    public boolean isRank(){
        return RANK.equals(type);
    }
    
    /**
     * Matches PROGINFO; a node whose type is COLUMN returns false here.
     */
    public boolean isColumn(){
        return Colres.PROGINFO.equals(type);
    }
}
