/*
 * Applies a voice effect chosen by mVoiceType to an input audio file and writes the result to the
 * output path. Type 8 streams 4096-byte chunks through the robot effect in place, and type 7 hands
 * both paths to the echo routine. Types 1, 5 and 6 use fixed pitch and rate presets, while every
 * other type derives pitch from the input's average frequency through buildSoundParam. The
 * frequency-based and preset types then run the path-based pitch and rate change. cancel clears
 * the output path and sets the cancel flag, which run rechecks between steps. The listener gets
 * notifyComplete, or -1 for failures and -3 for a full disk.
 */
package com.iflytek.lib.audioprocessor.runnable;

import android.util.Log;

import com.iflytek.lib.utility.StringUtil;
import com.iflytek.voicechange.SoundParamter;
import com.iflytek.voicechange.VoiceChanger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 变声相关
 * 
 */
public class VoiceChangeRunnable extends AudioRunnable {
    /**
     * Holds the pitch and rate passed to voiceChangeOnFile; frequency-based types replace it with
     * a fresh object from buildSoundParam.
     */
    private SoundParamter mParam;
    private int mVoiceType;

    public VoiceChangeRunnable(String inPath, String outPath,
            OnAudioRunListener listener,
            int voiceType) {
        super(inPath, outPath, listener);
        mType = 3;
        mParam = new SoundParamter();
        mVoiceType = voiceType;
    }

    /**
     * Effect code passed to addEffect, used only on the type 8 route.
     */
    private static final int EFFECT_ROBOT = 1;

    /**
     * Pitch is in semitones: 12*log2(target/freq) + 0.5, truncated by the int cast, then clamped
     * per type. For example, type 2 with freq 200 gives 12.5, so 12; type 3 with freq 180 gives
     * -11.5, truncated to -11, then clamped to -10.
     */
    private SoundParamter buildSoundParam(float freq, int voiceType) {
        SoundParamter param = new SoundParamter();
        param.mTempo = 0;
        switch (voiceType) {
            case 2:
                // A freq of 0 or at least 400 takes the maximum raise of 15.
                if (freq != 0 && freq < 400) {
                    param.mPitch = (int) (Math.log(400.0 / freq) / Math.log(2.0) * 12.0 + 0.5);
                    if (param.mPitch > 15) {
                        param.mPitch = 15;
                    } 
                } else {
                    param.mPitch = 15;
                }
                param.mRate = 0;
                break;
            case 3:
                // A zero freq is handled separately so the ratio is never divided by zero.
                if (freq == 0) {
                    param.mPitch = -10;
                } else {
                    param.mPitch = (int) (Math.log(90.0 / freq) / Math.log(2.0) * 12.0 + 0.5);
                }
                if (param.mPitch < -10) {
                    param.mPitch = -10;
                }
                param.mRate = -5;
                break;
            case 4:
                // Only voices above 180 are lowered; lower ones keep pitch 0.
                if (freq > 180) {
                    param.mPitch = (int) (Math.log(180.0 / freq) / Math.log(2.0) * 12.0 + 0.5);
                    if (param.mPitch < -15) {
                        param.mPitch = -15;
                    }
                } else {
                    param.mPitch = 0;
                }
                param.mRate = 0;
                break;
            case 9:
                // A zero freq here makes the log infinite, which the int cast turns into
                // Integer.MAX_VALUE before the clamp to 15.
                if (freq < 350) {
                    param.mPitch = (int) (Math.log(350.0 / freq) / Math.log(2.0) * 12.0 + 0.5);
                    if (param.mPitch > 15) {
                        param.mPitch = 15;
                    }
                } else {
                    param.mPitch = 0;
                }
                param.mRate = 0;
                break;
            case 10:
                if (freq == 0) {
                    param.mPitch = -15;
                } else {
                    param.mPitch = (int) (Math.log(75.0 / freq) / Math.log(2.0) * 12.0 + 0.5);
                }
                if (param.mPitch < -15) {
                    param.mPitch = -15;
                }
                param.mRate = 0;
                break;
            default:
                param.mPitch = 0;
                param.mRate = 0;
                break;
        }
        return param;
    }

    @Override
    public void cancel() {
        // run copies mOutPath into a local once, so clearing it only affects a run that has not
        // yet reached that read.
        mOutPath = null;
        super.cancel();
    }

    @Override
    public void run() {
        // 先验证文件是否存在
        File inputFile = new File(mInPath);
        if (!inputFile.exists()) {
            notifyError(-1);
            return;
        }
        String outPath = mOutPath;
        if (StringUtil.isEmptyOrWhiteBlack(outPath)) {
            notifyError(-1);
            return;
        }
        File outputFile = new File(outPath);
        // Registers the output file for deletion when the JVM exits.
        outputFile.deleteOnExit();

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(inputFile);
            outputStream = new FileOutputStream(outputFile);
            // addEffect works on the buffer in place for the size bytes read, and that same buffer
            // is then written out.
            if (mVoiceType == 8) {
                byte[] buffer = new byte[4096];
                int size = inputStream.read(buffer);
                while (!mCancel && size > 0) {
                    VoiceChanger.addEffect(buffer, size, EFFECT_ROBOT);
                    if (mCancel) {
                        break;
                    }
                    outputStream.write(buffer, 0, size);
                    if (mCancel) {
                        break;
                    }
                    size = inputStream.read(buffer);
                }
            } else if (mVoiceType == 7) {
                // The echo works on file paths, so the streams opened above are not used on this
                // route.
                if (!mCancel) {
                    // 增加回声效果
                    VoiceChanger.addEcho(mInPath, outPath);
                }
            } else {
                if (mVoiceType == 1) {
                    mParam.mPitch = 7;
                    mParam.mRate = 5;
                    mParam.mTempo = 0;
                } else if (mVoiceType == 5) {
                    mParam.mPitch = 0;
                    mParam.mRate = 50;
                    mParam.mTempo = 0;
                } else if (mVoiceType == 6) {
                    mParam.mPitch = 0;
                    mParam.mRate = -50;
                    mParam.mTempo = 0;
                } else {
                    // Averages the frequency over the whole input file; a cancel during this
                    // analysis returns with no notification, and finally still closes the streams.
                    float freq = VoiceChanger.getAvgFreqParamOnFile(mInPath);
                    mParam = buildSoundParam(freq, mVoiceType);
                    if (mCancel) {
                        return;
                    }
                    // voiceChangeOnFile reads by path, so the stream is closed here; the later
                    // close calls on a closed FileInputStream have no effect.
                    inputStream.close();
                }
                if (!mCancel) {
                    Log.e("变声线程" , "原始文件长度" + inputFile.length());
                    // 变声
                    int ret = VoiceChanger.voiceChangeOnFile(mInPath, outPath, mParam.mPitch, mParam.mRate);
                    Log.e("变声线程" , "变声数据长度" + ret);
                    // Returning on this error skips notifyComplete; finally still closes both streams.
                    if (ret < 0) {
                        notifyError(-1);
                        return;
                    }
                }
            }
            // Both streams are closed before the listener is told, so the output file is complete
            // when notifyComplete runs; finally closes them again harmlessly.
            inputStream.close();
            outputStream.close();
            // A cancelled run ends with no notification at all.
            if (!mCancel) {
                notifyComplete();
            }
        } catch (FileNotFoundException e) {
            notifyError(-1);
            e.printStackTrace();
        } catch (IOException e1) {
            // A full disk is recognised from the exception message and reported as -3; other I/O
            // errors are -1.
            if ("No space left on device".equalsIgnoreCase(e1.getMessage())) {
                notifyError(-3);
            } else {
                notifyError(-1);
            }
            e1.printStackTrace();
        } finally {
           try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
