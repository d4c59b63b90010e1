/*
 * Holds feed-stream and square settings kept as raw strings, with typed getters that fall back to
 * built-in defaults when a value is missing. Each getter is marked not to serialize, so writing
 * the object back to JSON keeps only the raw string fields.
 */
package com.iflytek.corebusiness.config;

import android.content.Context;

import com.iflytek.corebusiness.R;
import com.iflytek.lib.utility.NumberUtil;
import com.iflytek.lib.utility.StringUtil;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class InfoStreamConfig implements Serializable {
    private static final long serialVersionUID = 3780966906774804833L;
    public final static String DEFAULT_COLID = "5b30605d77f9f6f882e85f73";
    public final static int DEFAULT_COLRESTP = 8;
    public final static int DEFAULT_COLTYPE = 10;
    public final static String DEFAULT_DLGTIP = "酷音，记录最真实的自己！";
    public final static String DEFAULT_DLON = "1";
    public final static String DEFAULT_SHOWDLG = "1";
    //是否弹出feed流
    public String showdlg;
    //是否显示feed流功能
    public String dlon;
    //广场id
    public String colid;
    //广场类型
    public String coltype;
    public String colrestp;
    //tips显示语
    public String dlgtip;
    //tips连接跳转
    public String dlurl;

    @JSONField(serialize = false)
    public String getColid() {
        return (StringUtil.isNotEmpty(colid)) ? colid : DEFAULT_COLID;
    }

    @JSONField(serialize = false)
    public int getColrestp() {
        // An empty value gives 8 without parsing; a non-empty one goes to NumberUtil.parseInt with
        // 8 as its fallback argument.
        return (StringUtil.isNotEmpty(colrestp)) ? NumberUtil.parseInt(colrestp, DEFAULT_COLRESTP) : DEFAULT_COLRESTP;
    }

    @JSONField(serialize = false)
    public int getColtype() {
        return (StringUtil.isNotEmpty(coltype)) ? NumberUtil.parseInt(coltype, DEFAULT_COLTYPE) : DEFAULT_COLTYPE;
    }

    @JSONField(serialize = false)
    public boolean getDlOn() {
        // The feature counts as on when dlon is empty, blank or equal to "1", so only an explicit
        // other value turns it off.
        return StringUtil.isEmptyOrWhiteBlack(dlon) || StringUtil.isSameText(dlon, DEFAULT_DLON);
    }

    @JSONField(serialize = false)
    public String getDlgtip() {
        return StringUtil.isNotEmpty(dlgtip) ? dlgtip : DEFAULT_DLGTIP;
    }

    @JSONField(serialize = false)
    public String getDlurl(Context context) {
        // The fallback URL comes from a string resource, which is why this getter needs a Context.
        return StringUtil.isNotEmpty(dlurl) ? dlurl : context.getString(R.string.core_biz_infostream_url);
    }

    @JSONField(serialize = false)
    public boolean getShowdlg() {
        // Unlike getDlOn, an empty value does not count as on here; only a value matching "1"
        // does.
        return StringUtil.isSameText(showdlg, DEFAULT_SHOWDLG);
    }
}
