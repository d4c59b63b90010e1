/*
 * Filters 16-bit PCM buffers in place through the native Equalizer, using a gain preset per
 * handle. process sets the five band gains only when a handle's preset changes, and remembers the
 * last preset in a map shared by all callers under its lock. Filtering then runs outside the lock
 * on the whole buffer.
 */
package com.iflytek.ui.create.equalizer;

import com.iflytek.eq.Equalizer;

import java.util.HashMap;
import java.util.Map;

/**
 * 音效预设：按预设号给均衡器实例设定五个频段（60、230、910、3600、14000 Hz）的增益后处理一段 PCM。
 * 预设 1 为原声（各频段 0 dB），超出 1 到 11 的预设号也按原声处理。
 */
public final class EqualizerProcessor {

    /** 各预设的频段增益（dB），下标为预设号 */
    static final float[][] PRESET_GAINS = {
            {0, 0, 0, 0, 0},     // 0 未用
            {0, 0, 0, 0, 0},     // 1 原声
            {5, 3, -2, 4, 4},    // 2 古典
            {4, 2, -2, 2, 5},    // 3 爵士
            {6, 0, 2, 4, 1},     // 4 舞曲
            {5, 3, -1, 3, 5},    // 5 摇滚
            {3, 0, 0, 2, -1},    // 6 民谣
            {4, 1, 9, 3, 0},     // 7 重金属
            {-1, 2, 5, 1, -2},   // 8 流行
            {5, 3, 0, 1, 3},     // 9 嘻哈
            {6, 4, 0, 0, 0},     // 10 低音增强
            {0, 0, 0, 4, 6},     // 11 高音增强
    };

    /** 每个实例当前设定的预设号，预设不变时不重算滤波系数 */
    private static final Map<Long, Integer> sPresetOfHandle = new HashMap<Long, Integer>();

    private EqualizerProcessor() {
    }

    static float[] gainsOf(int preset) {
        // Any number outside 1..11, including 0, falls back to preset 1; for example, 12 or -3
        // gives all-zero gains.
        if (preset < 1 || preset >= PRESET_GAINS.length) {
            preset = 1;
        }
        return PRESET_GAINS[preset];
    }

    /**
     * 用预设 preset 就地处理 buffer（16 位小端 PCM）
     */
    public static void process(long handle, byte[] buffer, int preset) {
        if (buffer == null) {
            return;
        }
        synchronized (sPresetOfHandle) {
            Integer current = sPresetOfHandle.get(handle);
            // Compares the unboxed values; a handle with no entry yet always gets its gains set.
            if (current == null || current != preset) {
                if (!Equalizer.EqSetBandGains(handle, gainsOf(preset))) {
                    // On failure the entry is dropped so the next call tries again, and this
                    // buffer is returned unfiltered.
                    sPresetOfHandle.remove(handle);
                    return;
                }
                sPresetOfHandle.put(handle, preset);
            }
        }
        // Filtering runs outside the lock, so calls on different handles do not wait on each other
        // here.
        Equalizer.EqProcess(handle, buffer, buffer.length);
    }
}
