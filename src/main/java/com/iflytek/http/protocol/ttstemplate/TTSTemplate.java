/*
 * Describes one TTS template and its samples, and picks one sample to feature. getRandomSample
 * chooses a default-marked sample at random, or the first sample if none is marked. It caches the
 * choice in mRandomSample and moves it to the front of sampleList, so the first call changes the
 * list order.
 */
package com.iflytek.http.protocol.ttstemplate;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TTSTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String speakerNo;
    public String name;
    public String background;
    public String foreground;
    public String motionImage;
    public ArrayList<TTSSample> sampleList;

    /**
     * Cached pick shared by getRandomSample and setRandomSample. Once it is non-null,
     * getRandomSample returns it without reordering sampleList.
     */
    @JSONField(serialize = false)
    public TTSSample mRandomSample;

    @JSONField(serialize = false)
    public void setRandomSample(TTSSample randomSample) {
        this.mRandomSample = randomSample;
    }

    // 随机获取一个默认示例音频, 并将这个样本添加到列表第一个
    @JSONField(serialize = false)
    public TTSSample getRandomSample() {
        // Example: samples A ("0"), B ("1") and C ("1") give B or C with equal chance. If C is
        // picked, the list becomes C, A, B.
        if (this.mRandomSample != null) {
            return mRandomSample;
        }

        if (sampleList == null || sampleList.isEmpty()) {
            mRandomSample = null;
        } else {
            List<TTSSample> defaultSampleList = new ArrayList<TTSSample>();
            for (TTSSample sample : sampleList) {
                if ("1".equals(sample.isDefault)) {
                    defaultSampleList.add(sample);
                }
            }

            Random random = new Random();
            if (defaultSampleList.isEmpty()) {
                mRandomSample = sampleList.get(0);
            } else {
                // 随机获取一个示例
                mRandomSample = defaultSampleList.get(random.nextInt(defaultSampleList.size()));
            }
        }

        if (mRandomSample != null) {
            // 先移除此样本，再将这个样本添加到列表第一个
            sampleList.remove(mRandomSample);
            sampleList.add(0, mRandomSample);
        }

        return mRandomSample;
    }

}
