/*
 * Holds the client's server-driven settings. parser is called once per JSON entry: the entry's
 * "key" names the setting, and its "val" is a JSON-encoded string that is parsed a second time and
 * copied into public fields or nested value objects. Keys absent from the feed leave the defaults
 * set at declaration and in the constructor. Most branches replace their field, but several append
 * to lists that are never cleared, so delivering the same key twice adds items instead of
 * replacing them. Getters such as getNetUC, getContactPageSize, getVoicerPic and isShowUnsubscribe
 * read the parsed state and apply fallbacks and limits, and the beat switch key also writes to
 * SharedPreferences.
 */
package com.iflytek.http.protocol.queryconfigs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.loadconfig.FreeFlowItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.search.searchhint.SearchHint;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance gathers every configuration entry passed to parser; its nested value classes
 * implement Serializable, matching the serialVersionUID declared here.
 */
public class QueryConfigsResult extends BasePageResult {

    private static final long serialVersionUID = -7775875145431709237L;

    /**
     * Fallback first page id; it is also the first entry of VALID_PAGEID, so the default always
     * passes isPageIdValid.
     */
    private static final String DEF_PAGE_ID = "00";

    /**
     * 4*60*60 = 14400 seconds, four hours; the no-argument getNetUC passes it as the fallback,
     * which becomes 14,400,000 ms after the multiply by 1000.
     */
    public static final long DEFAULT_NET_UC_SECONDS = 4*60*60;

    /**
     * 5*60*1000 = 300000 ms, five minutes; getNetUC never returns less than this, whatever the
     * configuration says.
     */
    private static final long MIN_NET_UC_MILLIS = 5*60*1000;

    /**
     * 失效铃音的默认提示语，可由配置项覆盖(KEY: client:tips:opless:works)
     */
    public String mInvalidRingTip = MyApplication.getInstance().getString(R.string.invalid_ring_tip);

    /**
     * 默认的TTS合成最大长度
     */
    public int mTTsMaxLen = 200;

    /**
     * 默认为"00"
     */
    public String mFirstPageId = DEF_PAGE_ID;

    /**
     * isPageIdValid compares with exact string equality, so "0", " 00" or "5" are rejected while
     * "10" is accepted.
     */
    private static final String[] VALID_PAGEID = new String[] {// 可接受的页ID
    "00", "01", "02", "03", "10", "20", "30", "40", "60" };

    /**
     * 客服QQ号列表
     */
    public ArrayList<String> mQQList = new ArrayList<String>();

    /**
     * 客服电话列表
     */
    public ArrayList<String> mCallerList = new ArrayList<String>();

    /**
     * 客服QQ号分割符
     */
    public String mQQSep = "、";

    /**
     * 客服电话分割符
     */
    public String mCallerSep = "、";

    /**
     * Joins unsubscribe reasons; parseUnsubscribeReason replaces it only with a non-blank "sep"
     * from the configuration.
     */
    public String mUnsubscribeSep = "，";

    /**
     * Closing mark for the unsubscribe reason text; parseUnsubscribeReason replaces it only with a
     * non-blank "end".
     */
    public String mUnsubscribeEnd = "。";

    /**
     * 退订原因
     */
    public ArrayList<String> mUnsubscribeReasons;

    /**
     * Stays null until "client:switch:canceldiy" supplies an "on" value; isShowUnsubscribe treats
     * null as show.
     */
    public String mUnsubScribeSwitch = null;

    /**
     * Search-feedback separator; parseSearchReason replaces it only with a non-blank "sep".
     */
    public String mSearchSep = "，";

    /**
     * Search-feedback closing mark; parseSearchReason replaces it only with a non-blank "end".
     */
    public String mSearchEnd = "。";

    /**
     * Rebuilt on each "client:feedback:search:notmatch" entry that carries a text array, holding
     * at most three reasons.
     */
    public ArrayList<String> mSearchReasons;

    /**
     * Text and link pairs from "c:feedback:search:help"; the list is rebuilt whenever that key
     * arrives with an array.
     */
    public ArrayList<SearchReasonHelp> mSearchReasons2;

    /**
     * 语音引擎列表
     */
    public String mVoiceType = "0";

    /**
     * 可以自动获取本机号码的Imsi列表
     */
    public ArrayList<String> mGetCallerImsiList = new ArrayList<String>();

    /**
     * 用户是否需要二次确认订购，默认不需要。
     */
    public boolean mIsNeedConfirmOnOpenBiz = false;

    /**
     * 搜索框提示词
     */
    public String mDefTextSearchHint;

    public String mTextSearchHint;

    /**
     * Appended from the "custom" array of "client:search:texthint" and never cleared, so repeated
     * deliveries accumulate hints.
     */
    public List<SearchHint> mTextSearchHintList = new ArrayList<SearchHint>();

    /**
     * 客户端设置的彩铃是否当作DIY铃音，默认为false
     */
    public boolean mIsClientSetOptRingAsDiy = false;

    /**
     * Appended from the "detail" array of "client:sms:code:rule", one entry per non-null object,
     * with no reset or de-duplication.
     */
    public ArrayList<BizCodeInfo> mBizCodeInfos = new ArrayList<BizCodeInfo>();
    /**
     * Appended from the "freeflow" array of "client:freeflow"; like mBizCodeInfos it grows on
     * every delivery.
     */
    public ArrayList<FreeFlowItem> mFlowItems = new ArrayList<FreeFlowItem>();
    /**
     * Appended from the "smsdownno" array of "client:sms:downno"; null entries are skipped.
     */
    public ArrayList<String> mSmsDownNoList = new ArrayList<String>();
    /**
     * Set from "value" of "c:cache:timeout:ordertask", parsed with 0 as the fallback; left at 0
     * when the key never arrives.
     */
    public int mOrderTasktime;
    public int mUpdateCfgTime;

    /**
     * Starts as an empty WakeUpInfo and is replaced by fastjson bean binding of "c:wakeup"; if
     * binding throws, the earlier object stays.
     */
    public WakeUpInfo mWakeUpInfo = new WakeUpInfo();
    
    /**
     * Taken from the "price" of the first item of the "c:prop" array; blank or non-numeric prices
     * reset it to 2.
     */
    public float mFlowerCoinRate = 2;   //鲜花和币的比例

    /**
     * Read from "lvl" of "c:imgcode" with 0 as the fallback for unparsable text.
     */
    public int mPicCodeLvl = 0;//验证码等级

    /**
     * Set by "c:third:login": exactly "1" in mobile.on gives true, any other value false; without
     * an "on" field the default true stays.
     */
    public boolean mEnableUmcLogin = true;//三方登录中mobile开关

    /**
     * Copied from "smsup" of "client:sms:upno"; stays null when absent.
     */
    public String mSmsUpNo;

    /**
     * Keyed by each tip's ct code, so a later tip with the same code replaces the earlier one.
     */
    public Map<String, UnsupportDiyTip> mUnsupportDiyTips = new HashMap<String, QueryConfigsResult.UnsupportDiyTip>();  //铃音不能设置为彩铃的提示语
    /**
     * Strings from the "odiy" array of "c:imgcode"; rebuilt each time that array is present.
     */
    public ArrayList<String> mOrderDiyRandomPicCodeOpt;
    //配音员列表
    public ArrayList<VoicerInfo> mVoicerInfos;
    /**
     * Replaced as a whole by each "c:ringshow:extend" entry; null until one arrives.
     */
    public RingShowDisplayInfo mDisplayInfo;

    /**
     * Replaced as a whole by each "c:callshow:extend" entry.
     */
    public CallShowDisplayInfo mCallShowInfo;
    /**
     * Built from "c:switch:funnyh5"; null until that key arrives, so callers must check before
     * calling isOn.
     */
    public DiscoveryFunny mDiscoveryFunny;
    /**
     * Built from "c:switch:tdy1" with the same class as mDiscoveryFunny, plus the share word and
     * image fields.
     */
    public DiscoveryFunny mTdyPlayAndroid;
    /** The home page's welfare tab: its title and the page it opens; null when not configured. */
    public TabFuli mTabFuli;
    /**
     * Replaced by each "c:share:app" entry; null until then.
     */
    public ShareAppInfo mShareAppInfo;
    /**
     * Rebuilt from the "detail" array of "client:tips:error:search"; mVoiceDerError holds that
     * entry's "deftext".
     */
    public ArrayList<VoiceError> mVoiceErrors;
    public String mVoiceDerError;
    /**
     * Share texts from "client:share:tts:text", rebuilt when a text array is present; null entries
     * dropped.
     */
    public ArrayList<String> mTTsShareTips;
    /**
     * Share texts from "client:share:voicechange:text", filled the same way as mTTsShareTips.
     */
    public ArrayList<String> mRecordShareTips;
    /**
     * Texts from "client:share:edit:text", filled the same way as mTTsShareTips.
     */
    public ArrayList<String> mLocalMusicTips;
    /**
     * Built by parseLocalPushConfig from "client:push:alarm"; null until that key arrives.
     */
    public LocalPushConfig mLocalPushConfig;
    /**
     * Built by parseFeedBackConfig from "client:page:feedback:link".
     */
    public FeedBackConfig mFeedBackConfig;
    /**
     * Built by parseDiscoveryLinkItem from "c:discovery:link".
     */
    public DiscoveryLinkItem mDiscoveryLink;
    /**
     * Bound from "c:sc" by fastjson; getNetUC and getContactPageSize read its netuc and ctpsize
     * and fall back to defaults while it is null.
     */
    public c_sc c_sc;

    /**
     * Bound from "c:switch:ping" by fastjson; a binding failure keeps the earlier value.
     */
    public PingConfig pingConfig;
    /**
     * Non-blank strings from the "text" array of "client:audio:observ".
     */
    public ArrayList<String> mObservDirs;
    public String mCallShow;
    /**
     * Keyed by each entry's id from the "switch" array of "c:ads"; rebuilt when that array is
     * present, null before.
     */
    public Map<String, AdsOnInfo> mAdsOn;

    /**
     * Built from the "a" sub-object of "c:riskring"; stays null when "a" is missing.
     */
    public RiskRingTips mRiskRingTips;

    public static final String KEY_QUERY_CONFIGS_RESULT = "key_query_configs_result";

    /**
     * Reads mInvalidRingTip from string resources through the application instance, so
     * MyApplication must be set up before any instance is created.
     */
    public QueryConfigsResult() {
        mInvalidRingTip = MyApplication.getInstance().getString(R.string.invalid_ring_tip);
        mTTsMaxLen = 200;
        mFirstPageId = DEF_PAGE_ID;

        mUnsubscribeSep = "，";
        mUnsubscribeEnd = "。";
        mSearchSep = "，";
        mSearchEnd = "。";
    }

    /**
     * Dispatches one entry on its "key"; entries without a key are ignored. Each branch needs
     * "val" and parses it as JSON again, so a malformed val makes fastjson throw out of parser,
     * except in the c:sc, c:switch:ping, client:audio:observ and c:wakeup branches, which catch
     * the exception. The keys are distinct strings, so at most one branch runs even though the
     * checks form several separate chains.
     */
    @Override
    public void parser(JSONObject configObj) {
        if (configObj.containsKey("key")) {
            String keyStr = configObj.getString("key");
            if ("client:page:default".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    parseFirstPageConfig(configObj.getString("val"));
                }
            } else if ("client:page:feedback:link".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    parseFeedBackConfig(configObj.getString("val"));
                }
            } else if ("client:push:alarm".equals(keyStr)) {
                // 闹钟推送内容和展示方式的配置项
                if (configObj.containsKey("val")) {
                    parseLocalPushConfig(configObj.getString("val"));
                }
            } else if ("client:share:tts:text".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    String val = configObj.getString("val");
                    // val holds a JSON object whose "text" array carries the tips.
                    JSONObject subObj = JSONObject.parseObject(val);
                    JSONArray catArray = subObj.getJSONArray("text");
                    if (catArray != null) {
                        Iterator<Object> errIt = catArray.iterator();
                        // The list is replaced only when a text array exists; elements must be
                        // strings for the cast, and nulls are dropped.
                        this.mTTsShareTips = new ArrayList<String>();
                        while (errIt.hasNext()) {
                            String cat = (String) errIt.next();
                            if (cat != null) {
                                this.mTTsShareTips.add(cat);
                            }
                        }
                    }
                }
            } else if ("client:share:voicechange:text".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    String val = configObj.getString("val");
                    JSONObject subObj = JSONObject.parseObject(val);
                    JSONArray catArray = subObj.getJSONArray("text");
                    if (catArray != null) {
                        Iterator<Object> errIt = catArray.iterator();
                        this.mRecordShareTips = new ArrayList<String>();
                        while (errIt.hasNext()) {
                            String cat = (String) errIt.next();
                            if (cat != null) {
                                this.mRecordShareTips.add(cat);
                            }
                        }
                    }
                }
            } else if ("client:share:edit:text".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    String val = configObj.getString("val");
                    JSONObject subObj = JSONObject.parseObject(val);
                    JSONArray catArray = subObj.getJSONArray("text");
                    if (catArray != null) {
                        Iterator<Object> errIt = catArray.iterator();
                        this.mLocalMusicTips = new ArrayList<String>();
                        while (errIt.hasNext()) {
                            String cat = (String) errIt.next();
                            if (cat != null) {
                                this.mLocalMusicTips.add(cat);
                            }
                        }
                    }
                }
            } else if ("client:voice:tpl:default".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    String valStr = configObj.getString("val");
                    // Here val is a JSON array, each element an object turned into a VoicerInfo;
                    // getVoicerPic later searches this list by id.
                    JSONArray valsObj = JSONObject.parseArray(valStr);
                    if (valsObj != null) {
                        Iterator<Object> errIt = valsObj.iterator();
                        this.mVoicerInfos = new ArrayList<VoicerInfo>();
                        while (errIt.hasNext()) {
                            JSONObject cat = (JSONObject) errIt.next();
                            this.mVoicerInfos.add(new VoicerInfo(cat));
                        }
                    }
                }
            } else if ("client:limit:tts:text".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    parseTTSLimit(configObj.getString("val"));
                }
            } else if ("client:service:qq".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    parseQQList(configObj.getString("val"));
                }
            } else if ("client:service:tel".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    parseCallerList(configObj.getString("val"));
                }
            } else if ("client:tips:opless:works".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    parseInvalidRingTip(configObj.getString("val"));
                }
            } else if ("client:feedback:diy:cancel".equals(keyStr)) { // 退订反馈config选项
                // The whole entry is passed because parseUnsubscribeReason does its own "val"
                // check.
                parseUnsubscribeReason(configObj);
            } else if ("client:feedback:search:notmatch".equals(keyStr)) { // 搜索反馈config选项
                parseSearchReason(configObj);
            } else if ("client:switch:canceldiy".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    parseUnsubscribeSwitch(configObj.getString("val"));
                }
            } else if ("client:tips:error:search".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    parseVoiceError(JSONObject.parseObject(configObj.getString("val")));
                }
            } else if ("client:search:voice:enginelist".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    // The "list" value is stored as text without further parsing; without it
                    // mVoiceType stays "0".
                    JSONObject parseStr = JSONObject.parseObject(configObj.getString("val"));
                    if (parseStr.containsKey("list")) {
                        mVoiceType = parseStr.getString("list");
                    }
                }
            } else if ("client:switch:opendiy:secondconfirm".equals(keyStr)) {//是否二次确认铃音订购config选项
                if (configObj.containsKey("val")) {
                    String json = configObj.getString("val");
                    parseIsSecondConfirmOnOpenBiz(json);
                }
            } else if ("client:imsi:getpno".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    JSONObject val = JSONObject.parseObject(configObj.getString("val"));
                    parseAutoGetCallerImsi(val);
                }
            } else if ("client:sms:code:rule".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    JSONObject val = JSONObject.parseObject(configObj.getString("val"));
                    parseOperateSmsRule(val);
                }
            } else if ("client:freeflow".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    JSONObject val = JSONObject.parseObject(configObj.getString("val"));
                    parseFreeFlow(val);
                }
            } else if ("client:sms:upno".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    JSONObject val = JSONObject.parseObject(configObj.getString("val"));
                    parseSmsUpNo(val);
                }
            } else if ("client:sms:downno".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    String val = configObj.getString("val");
                    parseSmsDownNoList(val);
                }
            } else if ("c:cache:timeout:ordertask".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    JSONObject val = JSONObject.parseObject(configObj.getString("val"));
                    if (val.containsKey("value")) {
                        // With "value" "30" the field becomes 30; text that does not parse falls
                        // back to 0.
                        mOrderTasktime = NumberParser.parseInt(val.getString("value"), 0);
                    }
                }
            } else if ("c:prop".equalsIgnoreCase(keyStr)) { //比例
                if (configObj.containsKey("val")) {
                    String val = configObj.getString("val");
                    JSONArray jsonArray = JSON.parseArray(val);
                    if (jsonArray != null) {
                        Iterator<Object> it = jsonArray.iterator();
                        if (it.hasNext()) {
                            JSONObject item = (JSONObject) it.next();
                            if (item.containsKey("price")) {
                                String temp = item.getString("price");

                                // Example: price "1.5" stores 1.5f and returns at once; "abc"
                                // throws inside parseFloat, is swallowed, and falls through to
                                // 2.0f, as does a blank price. The early return is harmless
                                // because every later check tests a different key.
                                if (StringUtils.isNotBlank(temp)) {
                                    try {
                                        mFlowerCoinRate = Float.parseFloat(temp);
                                        return;
                                    } catch (Exception e) {

                                    }
                                }
                                mFlowerCoinRate = 2.0f;
                            }
                        }

                    }
                }
            } else if ("c:ringshow:extend".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    String val = configObj.getString("val");
                    JSONObject jsonObject = JSON.parseObject(val);
                    // A new RingShowDisplayInfo replaces the old one, so fields missing from this
                    // entry go back to that class's defaults.
                    mDisplayInfo = new RingShowDisplayInfo(jsonObject);
                }
            } else if ("c:callshow:extend".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    String val = configObj.getString("val");
                    JSONObject jsonObject = JSON.parseObject(val);
                    mCallShowInfo = new CallShowDisplayInfo(jsonObject);
                }
            } else if ("c:imgcode".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    String val = configObj.getString("val");
                    JSONObject jsonObject = JSON.parseObject(val);
                    // The "odiy" list and "lvl" level are independent; either may be present
                    // without the other.
                    if (jsonObject.containsKey("odiy")) {
                        JSONArray catArray = jsonObject.getJSONArray("odiy");
                        if (catArray != null) {
                            Iterator<Object> errIt = catArray.iterator();
                            this.mOrderDiyRandomPicCodeOpt = new ArrayList<String>();
                            while (errIt.hasNext()) {
                                String cat = (String) errIt.next();
                                if (cat != null) {
                                    this.mOrderDiyRandomPicCodeOpt.add(cat);
                                }
                            }
                        }
                    }
                    if (jsonObject.containsKey("lvl")) {
                        mPicCodeLvl = NumberParser.parseInt(jsonObject.getString("lvl"), 0);
                    }
                }
            } else if ("c:feedback:search:help".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    String val = configObj.getString("val");
                    JSONArray jsonArray = JSON.parseArray(val);
                    if (jsonArray != null) {
                        Iterator<Object> errIt = jsonArray.iterator();
                        // Elements must be JSON objects; each becomes a SearchReasonHelp.
                        this.mSearchReasons2 = new ArrayList<QueryConfigsResult.SearchReasonHelp>();
                        while (errIt.hasNext()) {
                            JSONObject jsonObject = (JSONObject) errIt.next();
                            this.mSearchReasons2.add(new SearchReasonHelp(jsonObject));
                        }
                    }
                }
            } else if ("c:share:app".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    String val = configObj.getString("val");
                    JSONObject jsonObject = JSON.parseObject(val);
                    this.mShareAppInfo = new ShareAppInfo(jsonObject);
                }
            } else if ("client:search:texthint".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    String val = configObj.getString("val");
                    JSONObject jsonObject = JSON.parseObject(val);
                    // The default hint is overwritten only when "searchhint" is present; custom
                    // hints are added on top of any already stored.
                    if (jsonObject.containsKey("searchhint")) {
                        mDefTextSearchHint = jsonObject.getString("searchhint");
                    }
                    if (jsonObject.containsKey("custom")) {
                        JSONArray catArray = jsonObject.getJSONArray("custom");
                        if (catArray != null) {
                            Iterator<Object> errIt = catArray.iterator();
                            while (errIt.hasNext()) {
                                JSONObject item = (JSONObject) errIt.next();
                                if (item != null) {
                                    mTextSearchHintList.add(new SearchHint(item));
                                }
                            }
                        }
                    }
                }
            } else if ("c:t:beat:switch".equals(keyStr)) {
                new com.iflytek.ipc.kyremoteservice.core.RemoteServiceCore();

                if (configObj.containsKey("val")) {
                    String val = configObj.getString("val");
                    JSONObject jsonObject = JSON.parseObject(val);

                    // Exactly "1" turns the beat log on; a missing or other value writes false, so
                    // every entry for this key overwrites the stored flag.
                    String on = jsonObject.getString("on");
                    boolean isOn = "1".equals(on);
                    SharedPreferences sp = MyApplication.getInstance()
                            .getApplicationContext().getSharedPreferences(
                                    "beat_log_switch", Context.MODE_PRIVATE);
                    Editor edit = sp.edit();
                    edit.putBoolean("beat_log_on", isOn).apply();

                    // The interval is stored only when it is all digits: "30" writes 30, while
                    // "-5", "" or a missing field write nothing; a digit string beyond the long
                    // range makes Long.valueOf throw.
                    String invlTime = jsonObject.getString("invl");
                    String invlRegex = "[0-9]+";

                    Pattern p = Pattern.compile(invlRegex);
                    Matcher m = p.matcher(invlTime == null ? "" : invlTime);
                    if (m.matches()) {
                        SharedPreferences sp2 = MyApplication.getInstance()
                                .getApplicationContext().getSharedPreferences(
                                        "beat_log_switch", Context.MODE_PRIVATE);
                        Editor edit2 = sp2.edit();
                        edit2.putLong("beat_log_interval_time",
                                Long.valueOf(invlTime)).apply();
                    }
                }
            }
            // A new chain of checks starts here; only an exact key match enters each block.
            if ("c:tab:fuli".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    JSONObject jsonObject = JSON.parseObject(configObj.getString("val"));
                    // The whole TabFuli is replaced; text and link are null when their fields are
                    // missing.
                    mTabFuli = new TabFuli();
                    mTabFuli.text = jsonObject.getString("text");
                    mTabFuli.link = jsonObject.getString("link");
                }
            }
            if ("c:switch:funnyh5".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    String val = configObj.getString("val");
                    JSONObject jsonObject = JSON.parseObject(val);
                    // A fresh object starts with funOn "0", so an entry without "on" leaves the
                    // feature off.
                    mDiscoveryFunny = new DiscoveryFunny();
                    if (jsonObject.containsKey("on")) {
                        mDiscoveryFunny.funOn = jsonObject.getString("on");
                    }
                    if (jsonObject.containsKey("funtitle")) {
                        mDiscoveryFunny.funTitle = jsonObject.getString("funtitle");
                    }
                    if (jsonObject.containsKey("funurl")) {
                        mDiscoveryFunny.funUrl = jsonObject.getString("funurl");
                    }
                }
            }
            if ("c:switch:tdy1".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    String val = configObj.getString("val");
                    JSONObject jsonObject = JSON.parseObject(val);
                    // Same fields as mDiscoveryFunny plus shword and shimg, which only this key
                    // fills.
                    mTdyPlayAndroid = new DiscoveryFunny();
                    if (jsonObject.containsKey("on")) {
                        mTdyPlayAndroid.funOn = jsonObject.getString("on");
                    }
                    if (jsonObject.containsKey("funtitle")) {
                        mTdyPlayAndroid.funTitle = jsonObject.getString("funtitle");
                    }
                    if (jsonObject.containsKey("funurl")) {
                        mTdyPlayAndroid.funUrl = jsonObject.getString("funurl");
                    }
                    if (jsonObject.containsKey("shword")) {
                        mTdyPlayAndroid.shword = jsonObject.getString("shword");
                    }
                    if (jsonObject.containsKey("shimg")) {
                        mTdyPlayAndroid.shimg = jsonObject.getString("shimg");
                    }
                }
            }
            if ("c:tip:unsupport:diy".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    String val = configObj.getString("val");
                    JSONArray jsonArray = JSONObject.parseArray(val);
                    if (jsonArray != null) {
                        // Elements must be JSON objects; null ones are skipped, and a tip without
                        // "ct" is stored under the null key.
                        for (JSONObject json : (Iterable<JSONObject>) (Iterable) jsonArray) {
                            if (json != null) {
                                UnsupportDiyTip unsupportDiyTip = new UnsupportDiyTip(
                                        json);
                                mUnsupportDiyTips.put(unsupportDiyTip.mCt,
                                        unsupportDiyTip);
                            }
                        }
                    }
                }
            }

            // Another chain starts; it is checked even after an earlier branch ran, but cannot
            // match the same key.
            if ("c:discovery:link".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    parseDiscoveryLinkItem(configObj.getString("val"));
                }
            } else if ("c:sc".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    String str = configObj.getString("val");
                    try {
                        // On any binding error the stack trace is printed and the previous c_sc
                        // stays in use.
                        c_sc = JSON.parseObject(str, c_sc.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ("c:switch:ping".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    String str = configObj.getString("val");
                    try {
                        pingConfig = JSON.parseObject(str, PingConfig.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ("client:audio:observ".equals(keyStr)) {
                // The whole branch sits inside try, so a bad val or a non-string element is
                // caught; the list is assigned before the loop, so items read before the failure
                // are kept. Example: ["a", "", "b"] gives [a, b].
                try {
                    if (configObj.containsKey("val")) {
                        String val = configObj.getString("val");
                        JSONObject subObj = JSONObject.parseObject(val);
                        JSONArray catArray = subObj.getJSONArray("text");
                        if (catArray != null) {
                            Iterator<Object> errIt = catArray.iterator();
                            this.mObservDirs = new ArrayList<String>();
                            while (errIt.hasNext()) {
                                String cat = (String) errIt.next();
                                if (StringUtils.isNotBlank(cat)) {
                                    this.mObservDirs.add(cat);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("c:ads".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    String val = configObj.getString("val");
                    JSONObject jsonObject = JSON.parseObject(val);
                    if (jsonObject.containsKey("switch")) {
                        JSONArray catArray = jsonObject.getJSONArray("switch");
                        if (catArray != null) {
                            Iterator<Object> errIt = catArray.iterator();
                            // The map is rebuilt; two entries with the same id leave the later
                            // one.
                            mAdsOn = new HashMap<>();
                            while (errIt.hasNext()) {
                                JSONObject json = (JSONObject) errIt.next();
                                AdsOnInfo adsOnInfo = new AdsOnInfo(json);
                                mAdsOn.put(adsOnInfo.mId, adsOnInfo);
                            }
                        }
                    }
                }
            } else if ("c:third:login".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    String val = configObj.getString("val");
                    JSONObject jsonObject = JSON.parseObject(val);
                    if (jsonObject.containsKey("mobile")) {
                        JSONObject mobileObject = jsonObject.getJSONObject("mobile");
                        if (mobileObject.containsKey("on")) {
                            mEnableUmcLogin = TextUtils.equals("1", mobileObject.getString("on"));
                            LogUtils.debug("qcfg_dev", "umc开关: " + mEnableUmcLogin);
                        }
                    }
                }
            } else if ("c:wakeup".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    String str = configObj.getString("val");
                    try {
                        // On a binding error the previous WakeUpInfo, initially the empty default,
                        // stays.
                        mWakeUpInfo = JSON.parseObject(str, WakeUpInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ("c:crring".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    String str = configObj.getString("val");
                    JSONObject valObj = JSON.parseObject(str);
                    // Only "todiy" exactly "1" gives true; a missing field gives false, so each
                    // entry overwrites the flag.
                    mIsClientSetOptRingAsDiy = "1".equals(valObj.getString("todiy"));
                }
            } else if ("c:riskring".equals(keyStr)) {
                if (configObj.containsKey("val")) {
                    String str = configObj.getString("val");
                    JSONObject valObj = JSON.parseObject(str);
                    if (valObj.containsKey("a")) {
                        // Only the "a" sub-object is read; its fields go to RiskRingTips.
                        mRiskRingTips = new RiskRingTips(valObj.getJSONObject("a"));
                    }
                }
            }
        }
    }

    /**
     * Adds every non-null string in "smsdownno" to the shared list without clearing it first.
     */
    private void parseSmsDownNoList(String val) {
        JSONObject jsonObject = JSONObject.parseObject(val);
        if (jsonObject.containsKey("smsdownno")) {
            JSONArray jsonArray = jsonObject.getJSONArray("smsdownno");
            if (jsonArray != null) {
                for (String json : (Iterable<String>) (Iterable) jsonArray) {
                    if (json != null) {
                        mSmsDownNoList.add(json);
                    }
                }
            }
        }
    }

    /**
     * Leaves mSmsUpNo unchanged when "smsup" is missing.
     */
    private void parseSmsUpNo(JSONObject jsonObject) {
        if (jsonObject.containsKey("smsup")) {
            mSmsUpNo = jsonObject.getString("smsup");
        }
    }

    /**
     * The default text and the detail list are set independently; the list is rebuilt from
     * objects, each turned into a VoiceError.
     */
    private void parseVoiceError(JSONObject configObj) {
        if (configObj.containsKey("deftext")) {
            this.mVoiceDerError = configObj.getString("deftext");
        }
        if (configObj.containsKey("detail")) {
            JSONArray catArray = configObj.getJSONArray("detail");
            if (catArray != null) {
                this.mVoiceErrors = new ArrayList<QueryConfigsResult.VoiceError>();
                for (JSONObject json : (Iterable<JSONObject>) (Iterable) catArray) {
                    VoiceError err = new VoiceError(json);
                    this.mVoiceErrors.add(err);
                }
            }
        }
    }

    /**
     * Tip shown when a ring cannot be used as DIY; mCt is one of the carrier codes "0" to "3"
     * below and is the key in mUnsupportDiyTips.
     */
    public static class UnsupportDiyTip implements Serializable {
        public static final String UNKNOWN = "0";// 未知
        public static final String MOBILE = "1";// 中国移动
        public static final String UNICOM = "2";// 中国联通
        public static final String TELECOM = "3";// 中国电信

        public String mCt;
        public String mTip;

        public UnsupportDiyTip(JSONObject jsonObject) {
            if (jsonObject.containsKey("ct")) {
                mCt = jsonObject.getString("ct");
            }
            if (jsonObject.containsKey("tip")) {
                mTip = jsonObject.getString("tip");
            }
        }
    }

    /**
     * Switch for one ad slot; mId keys it in mAdsOn, and mOn carries the raw switch value.
     */
    public static class AdsOnInfo implements Serializable {
        public String mId;
        public String mName;
        public String mOn;

        public AdsOnInfo(JSONObject json) {
            if (json.containsKey("id")) {
                mId = json.getString("id");
            }
            if (json.containsKey("name")) {
                mName = json.getString("name");
            }
            if (json.containsKey("on")) {
                mOn = json.getString("on");
            }
        }
    }

    /**
     * Fields read from the "a" object of "c:riskring". tp defaults to TP_SHOWTIPS when the field
     * is missing, but text that does not parse falls back to 0, TP_INVISIBLE; "2" gives TP_GUIDE.
     */
    public static class RiskRingTips implements Serializable {
        public final static int TP_INVISIBLE = 0;
        public final static int TP_SHOWTIPS = 1;
        public final static int TP_GUIDE = 2;

        public int tp = TP_SHOWTIPS;
        public String l;
        public String n;
        public String p;
        public String u;

        public RiskRingTips() {
        }

        public RiskRingTips(JSONObject json) {
            if (json.containsKey("tp")) {
                tp = NumberParser.parseInt(json.getString("tp"), 0);
            }
            if (json.containsKey("l")) {
                l = json.getString("l");
            }
            if (json.containsKey("n")) {
                n = json.getString("n");
            }
            if (json.containsKey("p")) {
                p = json.getString("p");
            }
            if (json.containsKey("u")) {
                u = json.getString("u");
            }
        }
    }

    /**
     * Title, description, link, thumbnail and a separate share text, each copied only when its
     * field is present.
     */
    @SuppressWarnings("unused")
    public static class ShareAppInfo implements Serializable {
        public String mTitle;
        public String mDesc;
        public String mLinkUrl;
        public String mThumbPic;
        public String mSinaContent;

        public ShareAppInfo(JSONObject jsonObject) {
            if (jsonObject.containsKey("title")) {
                mTitle = jsonObject.getString("title");
            }
            if (jsonObject.containsKey("desc")) {
                mDesc = jsonObject.getString("desc");
            }
            if (jsonObject.containsKey("linkurl")) {
                mLinkUrl = jsonObject.getString("linkurl");
            }
            if (jsonObject.containsKey("thumbpic")) {
                mThumbPic = jsonObject.getString("thumbpic");
            }
            if (jsonObject.containsKey("sinacontent")) {
                mSinaContent = jsonObject.getString("sinacontent");
            }
        }
    }

    /**
     * Everything is read from the nested "recommend" object; without it all fields stay null.
     */
    public static class CallShowDisplayInfo implements Serializable {
        public String mTop;
        public String mRand;
        public String mPermissionUrl;
        public String mRecommendColId;

        public CallShowDisplayInfo(JSONObject jsonObject) {

            if (jsonObject.containsKey("recommend")) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("recommend");
                if (jsonObject1.containsKey("invisiblehelpcfgfile")) {
                    mPermissionUrl = jsonObject1.getString("invisiblehelpcfgfile");
                }

                if (jsonObject1.containsKey("setlocal")) {
                    JSONObject jsonObject2 = jsonObject1.getJSONObject("setlocal");
                    // top and rand are read without a key check, so a missing field leaves null.
                    this.mTop = jsonObject2.getString("top");
                    this.mRand = jsonObject2.getString("rand");
                }
                if (jsonObject1.containsKey("recommendcol"))
                    this.mRecommendColId = jsonObject1.getString("recommendcol");

            }
        }
    }

    /**
     * Defaults: empty tip and image lists and an animation length of 1000; a RingShowDisplayInfo
     * replaces the old one on each entry.
     */
    public static class RingShowDisplayInfo implements Serializable {
        public List<String> mRefTips = new ArrayList<>();

        public String mUseingCount;
        public List<String> mDefImgs = new ArrayList<>();
        public int mAnimationDur = 1000;
        public String mShareUrl;
        public String mCoinTip;
        public String mRingcolRootid;
        public String mSelfFlwLimitCount;
        public String mGuideUrl;
        public String mGuidepic;
        public String mTalenturl;
        public String mTalentpic;
        public String mSetCallshow;

        public RingShowDisplayInfo(JSONObject jsonObject) {
            if (jsonObject.containsKey("refreshtips")) {
                String refreshtips = jsonObject.getString("refreshtips");
                JSON.parseArray(refreshtips);
                // The field holds a JSON array text, read as strings: "[\"a\",\"b\"]" gives [a,
                // b]; without the key the list stays empty.
                mRefTips = JSONArray.parseArray(refreshtips, String.class);
            }

            if (jsonObject.containsKey("showcounttips")) {
                mUseingCount = jsonObject.getString("showcounttips");
            }

            if (jsonObject.containsKey("addshowdefimg")) {
                String imgStr = jsonObject.getString("addshowdefimg");
                JSON.parseArray(imgStr);
                mDefImgs = JSONArray.parseArray(imgStr, String.class);
            }

            if (jsonObject.containsKey("sendflweffectstime")) {
                String str = jsonObject.getString("sendflweffectstime");
                // Note the two defaults: with the key missing the length stays 1000, but a
                // present, unparsable value gives 2000.
                mAnimationDur = NumberParser.parseInt(str, 2000);
            }
            if (jsonObject.containsKey("shurl")) {
                mShareUrl = jsonObject.getString("shurl");
            }

            if (jsonObject.containsKey("mtip")) {
                mCoinTip = jsonObject.getString("mtip");
            }

            if (jsonObject.containsKey("ringcolrootid")) {
                mRingcolRootid = jsonObject.getString("ringcolrootid");
            }

            if (jsonObject.containsKey("selfflwlimitcount")) {
                mSelfFlwLimitCount = jsonObject.getString("selfflwlimitcount");
            }

            if (jsonObject.containsKey("guideurl")) {
                mGuideUrl = jsonObject.getString("guideurl");
            }
            if (jsonObject.containsKey("guidepic")) {
                mGuidepic = jsonObject.getString("guidepic");
            }
            if (jsonObject.containsKey("talenturl")) {
                mTalenturl = jsonObject.getString("talenturl");
            }
            if (jsonObject.containsKey("talentpic")) {
                mTalentpic = jsonObject.getString("talentpic");
            }
            if (jsonObject.containsKey("setcallshow")) {
                mSetCallshow = jsonObject.getString("setcallshow");
            }
        }

        /**
         * Picks a uniform index from 0 to size - 1, so with three images idx is 0, 1 or 2; returns
         * null when the list is null or empty.
         */
        public String getRandomImg() {
            String img = null;
            if (mDefImgs != null && !mDefImgs.isEmpty()) {
                int idx = new Random().nextInt(mDefImgs.size());
                img = mDefImgs.get(idx);
            }
            return img;
        }
    }


    /**
     * Maps "txt" to mText and "link" to mUrl; the no-argument constructor leaves both null.
     */
    public static class SearchReasonHelp implements Serializable {
        public String mText;
        public String mUrl;

        public SearchReasonHelp() {

        }

        public SearchReasonHelp(JSONObject jsonObject) {
            if (jsonObject.containsKey("txt")) {
                mText = jsonObject.getString("txt");
            }
            if (jsonObject.containsKey("link")) {
                mUrl = jsonObject.getString("link");
            }
        }
    }

    /**
     * Describes one SMS business code; codelen stays 0 when "codelen" is missing or not a number.
     */
    public static class BizCodeInfo implements Serializable {
        private static final long serialVersionUID = 7045352997372701336L;
        public String accessno;
        public String prefix;
        public String suffix;
        public int codelen;

        public BizCodeInfo() {

        }

        public BizCodeInfo(JSONObject jsonObject) {
            if (jsonObject.containsKey("accessno")) {
                accessno = jsonObject.getString("accessno");
            }
            if (jsonObject.containsKey("prefix")) {
                prefix = jsonObject.getString("prefix");
            }
            if (jsonObject.containsKey("suffix")) {
                suffix = jsonObject.getString("suffix");
            }
            if (jsonObject.containsKey("codelen")) {
                codelen = NumberParser.parseInt(jsonObject.getString("codelen"), 0);
            }
        }

    }

    /**
     * type and text of one voice error, each null when missing from the detail object.
     */
    public static class VoiceError implements Serializable {
        private static final long serialVersionUID = 2796088307301847417L;
        public String type;
        public String text;

        public VoiceError() {

        }

        public VoiceError(JSONObject jsonObject) {
            if (jsonObject.containsKey("type")) {
                type = jsonObject.getString("type");
            }
            if (jsonObject.containsKey("text")) {
                text = jsonObject.getString("text");
            }

        }


    }

    /**
     * Entry of the voice template list; getVoicerPic matches on id and returns imgurl.
     */
    public static class VoicerInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String id;
        public String imgurl;
        public String name;

        public VoicerInfo(JSONObject jsonObject) {
            if (jsonObject.containsKey("id")) {
                id = jsonObject.getString("id");
            }
            if (jsonObject.containsKey("imgurl")) {
                imgurl = jsonObject.getString("imgurl");
            }
            if (jsonObject.containsKey("name")) {
                name = jsonObject.getString("name");
            }
        }

    }

    /**
     * Filled field by field by parseLocalPushConfig; interval is 0 unless given.
     */
    public static class LocalPushConfig implements Serializable {
        private static final long serialVersionUID = 1315641188452082478L;
        public String text;
        public String id;
        public boolean isalarm;
        public long interval;

        public LocalPushConfig() {

        }
    }

    /**
     * Filled directly by parser from "c:tab:fuli".
     */
    public static class TabFuli implements Serializable {
        public String text;
        public String link;
    }

    /**
     * Shared by the funnyh5 and tdy1 keys; funOn starts as "0", so isOn is false until "1"
     * arrives.
     */
    public static class DiscoveryFunny implements Serializable {
        public String funOn = "0";
        public String funTitle;
        public String funUrl;
        public String shword;
        public String shimg;

        /**
         * Only the exact string "1" counts as on.
         */
        public boolean isOn() {
            return "1".equals(funOn);
        }

    }

    /**
     * on, text, texturl and opentype are copied as raw strings by parseDiscoveryLinkItem.
     */
    public static class DiscoveryLinkItem implements Serializable {
        public String on;
        public String text;
        public String texturl;
        public String opentype;

        public boolean isOn() {
            return "1".equals(on);
        }

        /**
         * Blank or "1" opens inside the app, so a missing opentype means inner web; "2" returns
         * false.
         */
        public boolean isOpenInnerWeb() {
            return (StringUtils.isBlank(opentype) || opentype.equals("1"));
        }

    }

    /**
     * Filled by parseFeedBackConfig; fields left null when missing.
     */
    public static class FeedBackConfig implements Serializable {
        private static final long serialVersionUID = 3962171318273023167L;
        public String text;
        public String texturl;
        public String opentype;

        public FeedBackConfig() {

        }

        /**
         * Same rule as DiscoveryLinkItem: blank or "1" is true, any other value false.
         */
        public boolean isOpenInnerWeb() {
            return (StringUtils.isBlank(opentype) || opentype.equals("1"));
        }

    }

    /**
     * Example: text ["a", null, "b", "c", "d"] gives [a, b, c], because nulls are skipped and
     * adding stops at three. Elements must be strings for the cast.
     */
    private void parseSearchReason(JSONObject configObj) {
        if (configObj.containsKey("val")) {
            String val = configObj.getString("val");
            JSONObject subObj = JSONObject.parseObject(val);

            JSONArray catArray = subObj.getJSONArray("text");
            if (catArray != null) {
                Iterator<Object> errIt = catArray.iterator();
                mSearchReasons = new ArrayList<String>();
                // The cap counts items added, not items read.
                while (errIt.hasNext() && mSearchReasons.size() < 3) {
                    String cat = (String) errIt.next();
                    if (cat != null) {
                        mSearchReasons.add(cat);
                    }
                }
            }
            // A blank sep or end keeps the current value.
            if (subObj.containsKey("sep")
                    && StringUtils.isNotBlank(subObj.getString("sep"))) {
                mSearchSep = subObj.getString("sep");
            }

            if (subObj.containsKey("end")
                    && StringUtils.isNotBlank(subObj.getString("end"))) {
                mSearchEnd = subObj.getString("end");
            }
        }
    }

    /**
     * Same as parseSearchReason but keeps up to six reasons and sets the unsubscribe separator and
     * end.
     */
    private void parseUnsubscribeReason(JSONObject configObj) {
        if (configObj.containsKey("val")) {
            String val = configObj.getString("val");
            JSONObject subObj = JSONObject.parseObject(val);

            JSONArray catArray = subObj.getJSONArray("text");
            if (catArray != null) {
                Iterator<Object> errIt = catArray.iterator();
                mUnsubscribeReasons = new ArrayList<String>();
                while (errIt.hasNext() && mUnsubscribeReasons.size() < 6) {
                    String cat = (String) errIt.next();
                    if (cat != null) {
                        mUnsubscribeReasons.add(cat);
                    }
                }
            }
            if (subObj.containsKey("sep")
                    && StringUtils.isNotBlank(subObj.getString("sep"))) {
                mUnsubscribeSep = subObj.getString("sep");
            }

            if (subObj.containsKey("end")
                    && StringUtils.isNotBlank(subObj.getString("end"))) {
                mUnsubscribeEnd = subObj.getString("end");
            }
        }
    }

    /**
     * A blank or missing text keeps the resource default.
     */
    private void parseInvalidRingTip(String json) {
        JSONObject jsonObj = JSONObject.parseObject(json);
        if (jsonObj.containsKey("text")) {
            String text = jsonObj.getString("text");
            if (StringUtils.isNotBlank(text)) {
                mInvalidRingTip = text;
            }
        }
    }

    /**
     * mQQList is never cleared and the cap of two counts what is already stored, so after one
     * delivery of two numbers a later delivery adds none. Blank entries are skipped and a blank
     * sep keeps "、".
     */
    private void parseQQList(String json) {
        JSONObject jsonObj = JSONObject.parseObject(json);
        if (jsonObj.containsKey("qq")) {
            JSONArray array = jsonObj.getJSONArray("qq");
            if (array != null) {
                Iterator<Object> errIt = array.iterator();
                while (errIt.hasNext() && mQQList.size() < 2) {
                    String qq = (String) errIt.next();
                    if (StringUtils.isNotBlank(qq)) {
                        mQQList.add(qq);
                    }
                }
            }
        }
        if (jsonObj.containsKey("sep")) {
            String sep = jsonObj.getString("sep");
            if (StringUtils.isNotBlank(sep)) {
                mQQSep = sep;
            }
        }
    }

    /**
     * Same rules as parseQQList: at most two numbers over the object's lifetime, blanks skipped, a
     * blank sep ignored.
     */
    private void parseCallerList(String json) {
        JSONObject jsonObj = JSONObject.parseObject(json);
        if (jsonObj.containsKey("tel")) {
            JSONArray array = jsonObj.getJSONArray("tel");
            if (array != null) {
                Iterator<Object> errIt = array.iterator();
                while (errIt.hasNext() && mCallerList.size() < 2) {
                    String caller = (String) errIt.next();
                    if (StringUtils.isNotBlank(caller)) {
                        mCallerList.add(caller);
                    }
                }
            }
        }
        if (jsonObj.containsKey("sep")) {
            String sep = jsonObj.getString("sep");
            if (StringUtils.isNotBlank(sep)) {
                mCallerSep = sep;
            }
        }
    }

    /**
     * Always replaces mLocalPushConfig, even when the JSON has none of the fields; isalarm is "1"
     * case-insensitively, and interval uses 0 when unparsable.
     */
    private void parseLocalPushConfig(String json) {
        JSONObject jsonObj = JSONObject.parseObject(json);
        mLocalPushConfig = new LocalPushConfig();
        if (jsonObj.containsKey("text")) {
            mLocalPushConfig.text = jsonObj.getString("text");
        }
        if (jsonObj.containsKey("interval")) {
            String intervalStr = jsonObj.getString("interval");
            mLocalPushConfig.interval = NumberParser.parseLong(intervalStr, 0L);
        }
        if (jsonObj.containsKey("isalarm")) {
            String val = jsonObj.getString("isalarm");
            mLocalPushConfig.isalarm = val.equalsIgnoreCase("1");
        }
        if (jsonObj.containsKey("id")) {
            mLocalPushConfig.id = jsonObj.getString("id");
        }
    }

    /**
     * The value is trimmed before parsing: " 300 " sets 300, while "0", "-1" or "abc" keep the
     * limit at 200.
     */
    private void parseTTSLimit(String json) {
        JSONObject jsonObj = JSONObject.parseObject(json);
        if (jsonObj.containsKey("limit")) {
            String limitStr = jsonObj.getString("limit");
            if (StringUtils.isNotBlank(limitStr)) {
                int limit = NumberParser.parseInt(limitStr.trim(), 0);
                if (limit > 0) {
                    mTTsMaxLen = limit;
                }
            }
        }
    }

    /**
     * Always replaces mFeedBackConfig; missing fields stay null.
     */
    private void parseFeedBackConfig(String json) {
        JSONObject jsonObj = JSONObject.parseObject(json);

        mFeedBackConfig = new FeedBackConfig();
        if (jsonObj.containsKey("text")) {
            mFeedBackConfig.text = jsonObj.getString("text");
        }
        if (jsonObj.containsKey("texturl")) {
            mFeedBackConfig.texturl = jsonObj.getString("texturl");
        }
        if (jsonObj.containsKey("opentype")) {
            mFeedBackConfig.opentype = jsonObj.getString("opentype");
        }
    }

    /**
     * Always replaces mDiscoveryLink; missing fields stay null, so isOn is false without "on".
     */
    private void parseDiscoveryLinkItem(String json) {
        JSONObject jsonObj = JSONObject.parseObject(json);

        mDiscoveryLink = new DiscoveryLinkItem();
        if (jsonObj.containsKey("on")) {
            mDiscoveryLink.on = jsonObj.getString("on");
        }
        if (jsonObj.containsKey("text")) {
            mDiscoveryLink.text = jsonObj.getString("text");
        }
        if (jsonObj.containsKey("texturl")) {
            mDiscoveryLink.texturl = jsonObj.getString("texturl");
        }
        if (jsonObj.containsKey("opentype")) {
            mDiscoveryLink.opentype = jsonObj.getString("opentype");
        }
    }

    /**
     * An id outside VALID_PAGEID, such as "05", is ignored and the current first page is kept.
     */
    private void parseFirstPageConfig(String json) {
        JSONObject jsonObj = JSONObject.parseObject(json);
        if (jsonObj.containsKey("id")) {
            String id = jsonObj.getString("id");
            if (StringUtils.isNotBlank(id) && isPageIdValid(id)) {
                mFirstPageId = id;
            }
        }
    }

    /**
     * Linear scan that stops at the first match; a null id matches nothing and returns false.
     */
    public static boolean isPageIdValid(String id) {
        boolean isValid = false;
        for (int i = 0; i < VALID_PAGEID.length; i++) {
            if (VALID_PAGEID[i].equals(id)) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    /**
     * Returns the imgurl of the first entry whose id matches; null for a blank id, an empty or
     * unloaded list, or no match.
     */
    public String getVoicerPic(String id) {
        String img = null;
        if (!StringUtils.isBlank(id) && mVoicerInfos != null && !mVoicerInfos.isEmpty()) {
            Iterator<VoicerInfo> iterator = mVoicerInfos.iterator();
            while (iterator.hasNext()) {
                VoicerInfo voicerInfo = iterator.next();
                if (id.equals(voicerInfo.id)) {
                    img = voicerInfo.imgurl;
                    break;
                }
            }
        }
        return img;
    }

    /**
     * "on" : "1"为展示，默认为显示
     */
    private void parseUnsubscribeSwitch(String json) {
        // Stores the raw "on" text; a missing field leaves the switch as it was.
        JSONObject jsonObj = JSONObject.parseObject(json);
        if (jsonObj.containsKey("on")) {
            mUnsubScribeSwitch = jsonObj.getString("on");
        }
    }

    /**
     * null means no setting arrived, so it shows; "0" hides, and only exactly "1" among set values
     * shows.
     */
    public boolean isShowUnsubscribe() {
        return mUnsubScribeSwitch == null || mUnsubScribeSwitch.equals("1");
    }

    /**
     * 解析是否需要在订购铃音时进行二次确认
     *
     * @param json 配置项的值
     */
    private void parseIsSecondConfirmOnOpenBiz(String json) {
        // A missing "on" leaves the flag unchanged; a blank one forces false; "1" in any case
        // gives true.
        JSONObject jsonObj = JSONObject.parseObject(json);
        if (jsonObj.containsKey("on")) {
            String onStr = jsonObj.getString("on");
            if (StringUtils.isNotBlank(onStr)) {
                mIsNeedConfirmOnOpenBiz = "1".equalsIgnoreCase(onStr);
            } else {
                mIsNeedConfirmOnOpenBiz = false;
            }
        }
    }

    /**
     * Appends non-blank strings from "value" to the shared list, with no reset between deliveries.
     */
    private void parseAutoGetCallerImsi(JSONObject jsonObject) {
        if (jsonObject.containsKey("value")) {
            JSONArray array = jsonObject.getJSONArray("value");
            if (array != null) {
                Iterator<Object> it = array.iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    if (StringUtils.isNotBlank(str)) {
                        mGetCallerImsiList.add(str);
                    }
                }
            }
        }
    }

    /**
     * Each non-null object in "detail" becomes a BizCodeInfo appended to mBizCodeInfos.
     */
    private void parseOperateSmsRule(JSONObject jsonObject) {
        if (jsonObject.containsKey("detail")) {
            JSONArray array = jsonObject.getJSONArray("detail");
            if (array != null) {
                Iterator<Object> it = array.iterator();
                while (it.hasNext()) {
                    JSONObject json = (JSONObject) it.next();
                    if (json != null) {
                        BizCodeInfo bizCodeInfo = new BizCodeInfo(json);
                        mBizCodeInfos.add(bizCodeInfo);
                    }
                }
            }
        }
    }

    /**
     * Each non-null object in "freeflow" becomes a FreeFlowItem appended to mFlowItems.
     */
    private void parseFreeFlow(JSONObject jsonObject) {
        if (jsonObject.containsKey("freeflow")) {
            JSONArray array = jsonObject.getJSONArray("freeflow");
            if (array != null) {
                Iterator<Object> it = array.iterator();
                while (it.hasNext()) {
                    JSONObject json = (JSONObject) it.next();
                    if (json != null) {
                        FreeFlowItem item = new FreeFlowItem(json);
                        mFlowItems.add(item);
                    }
                }
            }
        }
    }

    /**
     * Uses the four-hour default, giving 14,400,000 ms when no c_sc is loaded.
     */
    public long getNetUC() {
        return getNetUC(null, DEFAULT_NET_UC_SECONDS);
    }

    public c_sc getC_SC() {
        return c_sc;
    }

    /**
     * netuc is in seconds and the result in milliseconds. Example: netuc "60" gives 60,000, below
     * 300,000, so 300,000 is returned; "7200" gives 7,200,000. With no c_sc, null goes to the
     * parser with defUC as the fallback.
     */
    public long getNetUC(String sfile, long defUC) {
        long nuc = NumberParser.parseLong(c_sc == null ? null : c_sc.netuc, defUC) * 1000;
        return (nuc < MIN_NET_UC_MILLIS) ? MIN_NET_UC_MILLIS : nuc;
    }

    /**
     * Never returns less than defSize: with defSize 20, ctpsize "50" gives 50, while "10" or a
     * missing c_sc gives 20.
     */
    public int getContactPageSize(int defSize) {
        int size = NumberParser.parseInt(c_sc == null ? null : c_sc.ctpsize, defSize);
        //每页请求量不小于默认值
        if (size <= defSize) {
            size = defSize;
        }

        return size;
    }

}
