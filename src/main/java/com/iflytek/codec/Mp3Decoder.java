package com.iflytek.codec;

/**
 * 一次一路的 MP3 解码：init 打开，decode 分段送入 MP3 数据取回 16 位小端交错 PCM，unInit 关闭。
 * 解码由 MP3DecoderWrapper 完成。
 */
public final class Mp3Decoder {

    private static MP3DecoderWrapper sDecoder;

    private Mp3Decoder() {
    }

    /**
     * @param inputBufferSize 每次送入的最多字节数
     * @return 成功返回 0，失败返回 -1
     */
    public static synchronized int init(int inputBufferSize) {
        unInit();
        if (inputBufferSize <= 0) {
            return -1;
        }
        sDecoder = new MP3DecoderWrapper();
        return 0;
    }

    /**
     * @return 写入 output 的字节数，出错或没有初始化时返回 -1
     */
    public static synchronized int decode(byte[] input, int inputLen, byte[] output, boolean endOfFile) {
        if (sDecoder == null) {
            return -1;
        }
        return sDecoder.decode(input, inputLen, output, endOfFile);
    }

    public static synchronized void unInit() {
        if (sDecoder != null) {
            sDecoder.release();
            sDecoder = null;
        }
    }
}
