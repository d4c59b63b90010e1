/*
 * Holds one text-to-speech sample parsed from JSON. Its helpers are kept out of fastjson output;
 * they test whether the sample is marked default and whether its audio URLs point to mp3 files.
 */
package com.iflytek.http.protocol.ttstemplate;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;

public class TTSSample implements Serializable {

    private static final long serialVersionUID = 1L;
	public String sampleName;
    public String sampleContent;    // 示例文本
    public String sampleId;
    public String isDefault;
    public String sampleAudioUrl;   // 默认示例音频url
    public String sampleBackground;
    public String sampleDuration;   // 示例音频时长

    /**
     * Kept out of serialized JSON. TTSTemplateResult.initData fills it from sampleContent right
     * after a reply is received.
     */
    @JSONField(serialize = false)
    public String defaultText;

    @JSONField(serialize = false)
    public boolean isDefaultSample() {
        return "1".equals(isDefault);
    }

    @JSONField(serialize = false)
    public boolean isValidBgAudioUrl() {
        // Needs a non-blank value ending in lowercase ".mp3", so "bg.MP3" fails.
        return StringUtils.isNotBlank((CharSequence) sampleBackground) && sampleBackground.endsWith(".mp3");
    }

    @JSONField(serialize = false)
    public boolean isValidSampleUrl() {
        return StringUtils.isNotBlank((CharSequence) this.sampleAudioUrl) && this.sampleAudioUrl.endsWith(".mp3");
    }
}
