/*
 * Mixes an original audio track with background music into one PCM file at mFinalPcmPath. run
 * queues two DecodeAudioRunnable tasks on CommonExecuter, one per source, each given its own
 * volume. Each success callback sets a bit in mDecodeState while holding this object's lock, and
 * the callback that completes the pair calls checkDecode on its own thread. From there the stages
 * run in order: read the formats, resample the background to the original's rate if needed, loop
 * or cut the background PCM to the original's length, then mix. A failure at any stage reports one
 * MIX_ERROR code through the listener, and no later stage runs.
 */
package com.iflytek.corebusiness.audio

import com.iflytek.audioresample.AudioResample
import com.iflytek.corebusiness.audio.hardware.AudioParams
import com.iflytek.corebusiness.audio.hardware.AudioUtils
import com.iflytek.corebusiness.audio.hardware.decode.DecodeAudioRunnable
import com.iflytek.corebusiness.audio.ssrc.ResampleUtil
import com.iflytek.lib.audioprocessor.PCMUtil
import com.iflytek.lib.utility.CommonExecuter
import com.iflytek.lib.utility.logprinter.Logger
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.math.abs

/**
 * Package：com.iflytek.corebusiness.audio
 * ClassName: MixAudioRunnable
 * Description：混音任务
 */
class MixAudioRunnable(private val mTempDir: String, private val mOriginAudioPath: String, private val mBgmPath: String,
                       private val mFinalPcmPath: String, private val mOriginAudioVolume: Float, private val mBgmVolume: Float,
                       private val mListener: OnMixAudioListener?) : Runnable {

    /**
     * Error codes passed to onMixAudioError, one for each stage that can fail.
     */
    companion object {
        //解码出错
        const val MIX_ERROR_DECODE = 0
        //参数获取失败
        const val MIX_ERROR_READ_PARAMS = 1
        //重采样出错
        const val MIX_ERROR_RESAMPLE = 2
        //拼接失败
        const val MIX_ERROR_CONCAT = 3
        //混音失败
        const val MIX_ERROR_MIX = 4
    }

    /**
     * Filled in by checkDecode from the source files. mBgmParams.sampleRate is overwritten
     * afterwards, first with 44100 and after resampling with the original's rate.
     */
    private var mOriginParams: AudioParams? = null
    private var mBgmParams: AudioParams? = null
    //0x01：原声解码完成，0x02：背景音解码完成
    private var mDecodeState = 0
    /**
     * These paths are made by plain concatenation, so mTempDir should end with a path separator;
     * otherwise the name is appended to the directory name itself.
     */
    private var mOriginPcmPath = ""
    private var mBgmPcmPath = ""
    /**
     * Rate assumed for the decoded background PCM, whatever rate the background file reports.
     */
    private val mCollectBgmSampleRate = 44100
    /**
     * Callbacks arrive on the thread that runs the last stage reached, not on the thread that
     * called run().
     */
    interface OnMixAudioListener {
        fun onMixAudioSuccess(params: AudioParams?)
        fun onMixAudioError(errorCode: Int)
    }

    /**
     * Returns as soon as both decoders are queued; the result arrives later through the listener.
     */
    override fun run() {
        decodeAudio()
    }

    /**
     * 解码音频
     */
    private fun decodeAudio() {
        Logger.log().i("cyli8MixAudioRunnable", "decodeAudio: 开始解码原声")
        mOriginPcmPath = mTempDir + "originPcm"
        val decodeVideoRunnable = DecodeAudioRunnable(mOriginAudioPath, mOriginPcmPath, object : DecodeAudioRunnable.OnDecodeAudioListener{
            override fun onDecodeAudioSuccess() {
                Logger.log().i("cyli8MixAudioRunnable", "onDecodeAudioSuccess: 原声视频解码成功")
                // The bit is set and both bits are tested inside one locked block, so only the
                // callback that completes the pair sees 0x03.
                val bothDone = synchronized(this@MixAudioRunnable) {
                    mDecodeState = mDecodeState or 0x01
                    (mDecodeState and 0x03) == 0x03
                }
                if (bothDone) checkDecode()
            }

            override fun onDecodeAudioError() {
                Logger.log().i("cyli8MixAudioRunnable", "onDecodeAudioError: 原声音频解码失败")
                notifyError(MIX_ERROR_DECODE)
            }
        })
        // The volume goes to the decoder as alpha; mixAudio itself always passes a fixed 1.0f.
        decodeVideoRunnable.setAlpha(mOriginAudioVolume)
        // Clears this source's bit before its decoder starts, so a leftover value cannot count as
        // done.
        mDecodeState = mDecodeState and 0x01.inv()
        CommonExecuter.run(decodeVideoRunnable)

        Logger.log().i("cyli8MixAudioRunnable", "decodeAudio: 开始解码背景音")
        mBgmPcmPath = mTempDir + "bgmPcm"
        val decodeBgmRunnable = DecodeAudioRunnable(mBgmPath, mBgmPcmPath, object : DecodeAudioRunnable.OnDecodeAudioListener{
            override fun onDecodeAudioSuccess() {
                Logger.log().i("cyli8MixAudioRunnable", "onDecodeAudioSuccess: 背景音解码成功")
                val bothDone = synchronized(this@MixAudioRunnable) {
                    mDecodeState = mDecodeState or 0x02
                    (mDecodeState and 0x03) == 0x03
                }
                if (bothDone) checkDecode()
            }

            override fun onDecodeAudioError() {
                Logger.log().i("cyli8MixAudioRunnable", "onDecodeAudioError: 背景音解码失败")
                notifyError(MIX_ERROR_DECODE)
            }
        })
        decodeBgmRunnable.setAlpha(mBgmVolume)
        // Same clearing for the background bit, done before its decoder is queued.
        synchronized(this) { mDecodeState = mDecodeState and 0x02.inv() }
        CommonExecuter.run(decodeBgmRunnable)
    }

    /**
     * Called from the success callback that sets the last of bits 0x01 and 0x02; it goes on only once
     * both are set, so the later of the two decoders drives everything after this.
     */
    private fun checkDecode(){
        if ((mDecodeState and 0x01) != 0x01
                || ((mDecodeState and 0x02) != 0x02)){
            Logger.log().i("cyli8MixAudioRunnable","checkDecode: 有音频未解码完成")
            return
        }
        // Formats come from the source files, not from the decoded PCM.
        mOriginParams = AudioUtils.getAudioParams(mOriginAudioPath)
        mBgmParams = AudioUtils.getAudioParams(mBgmPath)
        if (mOriginParams == null || mBgmParams == null) {
            Logger.log().i("cyli8MixAudioRunnable", "checkDecode: 获取音频参数失败")
            notifyError(MIX_ERROR_READ_PARAMS)
            return
        }
        Logger.log().i("cyli8MixAudioRunnable", "获取到的背景音采样率：" + mBgmParams?.sampleRate)
        //背景音采样率固定使用采集采样率
        if (mBgmParams != null) {
            // Example: the background file reports 48000 and the value becomes 44100. If the
            // original is 44100, resampling is skipped; if it is 48000, the background is
            // resampled from 44100 to 48000.
            mBgmParams!!.sampleRate = mCollectBgmSampleRate
        }
        Logger.log().i("cyli8MixAudioRunnable", "mOriginParams: " + mOriginParams?.sampleRate + "  " + mOriginParams?.channelCount + "  "
                + mOriginParams?.sampleBit + "  " + mOriginParams?.duration)
        Logger.log().i("cyli8MixAudioRunnable", "mBgmParams: " + mBgmParams?.sampleRate + "  " + mBgmParams?.channelCount + "  "
                + mBgmParams?.sampleBit + "  " + mBgmParams?.duration)
        resample()
    }

    /**
     * 重采样
     */
    private fun resample() {
        //采样位数或通道数不同，不能重采样
        if (mOriginParams?.sampleBit != mBgmParams?.sampleBit
                || mOriginParams?.channelCount != mBgmParams?.channelCount) {
            Logger.log().i("cyli8MixAudioRunnable", "resample: 采样位数和声道数不同，重采样失败")
            notifyError(MIX_ERROR_RESAMPLE)
            return
        }
        //采样率相同不需要重采样 直接跳转拼接环节
        if (mOriginParams?.sampleRate == mBgmParams?.sampleRate) {
            concat(mBgmPcmPath)
            return
        }
        Logger.log().i("cyli8MixAudioRunnable", "resample: 开始重采样")
        val bgmResamplePcmPath = mTempDir + "bgmResamplePcm"
        // Writes to a separate file, so the decoded background at mBgmPcmPath is kept.
        val success = ResampleUtil.resample(mBgmPcmPath, bgmResamplePcmPath, mBgmParams!!.sampleRate, mOriginParams!!)
        if (success) {
            Logger.log().i("cyli8MixAudioRunnable", "resample: 重采样完成")
            if (mBgmParams != null){
                // Records the new rate, so later stages see both tracks at the same rate.
                mBgmParams!!.sampleRate = mOriginParams!!.sampleRate
            }
            concat(bgmResamplePcmPath)
        } else {
            Logger.log().i("cyli8MixAudioRunnable", "resample: 重采样失败")
            notifyError(MIX_ERROR_RESAMPLE)
        }
    }

    /**
     * 拼接PCM
     */
    private fun concat(path: String) {
        Logger.log().i("cyli8MixAudioRunnable", "concat: 执行拼接")
        // If the two durations differ by less than 100, the background is mixed as it is, with no
        // looping or cutting.
        if (abs(mOriginParams!!.duration - mBgmParams!!.duration) < 100) {
            //时长相近 直接混音
            mixAudio(path)
            return
        }
        val bgmConcatTempPath = mTempDir + "bgmConcatPcm"
        //计算PCM文件预期大小，循环读取背景音直到达到该大小
        val fileSize = PCMUtil.calcPcmFileSize(mOriginParams!!.duration, mOriginParams!!.sampleRate, mOriginParams!!.channelCount, mOriginParams!!.sampleBit)
        var fis: FileInputStream? = null
        var fos: FileOutputStream? = null
        try {
            Logger.log().i("cyli8MixAudioRunnable", "concat: 开始剪切，目标文件大小：$fileSize")
            fis = FileInputStream(path)
            fos = FileOutputStream(bgmConcatTempPath)
            val buffer = ByteArray(4096)
            var length: Int
            var totalSize = 0
            while (true) {
                // A chunk is written only while the running total stays below fileSize. Example:
                // background 10000 bytes, target 25000. The file is read through twice (totals
                // 10000 and then 20000, all written), and then 4096 more bytes bring the total to
                // 24096. The next chunk would reach 28192, so it is not written and the loop stops
                // with 24096 bytes in the output.
                if (fis!!.read(buffer).also { length = it } != -1) {
                    totalSize += length
                    if (totalSize < fileSize) {
                        fos.write(buffer, 0, length)
                        continue
                    }
                }
                if (totalSize >= fileSize) {
                    break
                }
                //读到文件末尾仍不够，从头再读
                fis!!.close()
                fis = FileInputStream(path)
            }
            fis!!.close()
            fos.close()
            Logger.log().i("cyli8MixAudioRunnable", "concat: 剪切完成")
            mixAudio(bgmConcatTempPath)
        } catch (e: Exception) {
            // Each close is wrapped separately, so a failing close cannot skip the other close or
            // the error report.
            runCatching { fis?.close() }
            runCatching { fos?.close() }
            notifyError(MIX_ERROR_CONCAT)
        }
    }

    /**
     * 混音
     */
    private fun mixAudio(path: String) {
        // Mixes the original PCM with the given background PCM into the final path; a return of 0
        // means success.
        val ret: Int = AudioResample.mixAudio(mOriginPcmPath, path, mFinalPcmPath, 1.0f)
        Logger.log().i("cyli8MixAudioRunnable", "mixAudio: 混音结果$ret")
        if (ret == 0) {
            // Reports the original's params as the result's format.
            mListener?.onMixAudioSuccess(mOriginParams)
        } else {
            notifyError(MIX_ERROR_MIX)
        }
    }

    /**
     * All failures leave through here; with no listener, the error is dropped.
     */
    private fun notifyError(errorCode: Int) {
        mListener?.onMixAudioError(errorCode)
    }
}
