package com.iflytek.http.protocol.queryconfigs;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * How the client reminds an inactive user (config "c:wakeup"): the hours of the reminders (tis,
 * else wakeUpTimeDef), the reminder texts in order (ntips), the scene texts (stips) and the last
 * reminder (finaltip, else mWakeUpFinalDef).
 */
public class WakeUpInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** The last reminder's text when the config gives none. */
    public static final String mWakeUpFinalDef = "\u597d\u4e45\u4e0d\u89c1\uff0c\u5feb\u6765\u542c\u542c\u6700\u65b0\u7684\u94c3\u58f0\u5427";

    /** The hours of day of the reminders. */
    public Long[] tis;
    @JSONField(serialize = false, deserialize = false)
    public List<Long> wakeUpTimeDef = new ArrayList<Long>(Arrays.asList(12L, 20L, 12L, 20L, 20L));
    @JSONField(name = "ntips")
    public List<Tip> notificationTips = new ArrayList<Tip>();
    @JSONField(name = "stips")
    public List<Tip> sceneTips = new ArrayList<Tip>();
    public Tip finaltip;

    /** Puts the reminder texts in a new random order. */
    public void shuffleLocalTips()
    {
        if (notificationTips != null)
        {
            Collections.shuffle(notificationTips);
        }
    }

    /** Puts the scene texts in a new random order. */
    public void shuffleSceneTips()
    {
        if (sceneTips != null)
        {
            Collections.shuffle(sceneTips);
        }
    }

    /** A reminder: its text and type (0 plain). */
    public static class Tip implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String msg;
        public int type;
    }
}
