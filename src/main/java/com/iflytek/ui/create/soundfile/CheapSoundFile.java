/*
 * Parses an audio file into a list of frame positions, so that a range can be cut out by copying
 * bytes without decoding. create picks the WAV parser when the first 12 bytes are RIFF, then four
 * bytes, then WAVE, and the MP3 parser for anything else. read fills mFrames and sets the sample
 * rate and channel count. WriteFile then copies a clamped range of frames after whatever header
 * the subclass returns, and cancelWrite can stop it from another thread.
 */
package com.iflytek.ui.create.soundfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * 可按帧截取的音频文件：读 MP3（MPEG 音频帧）或 PCM WAV，记下每一帧在文件里的位置，
 * 截取时原样拷贝所选的帧，不重新编码。WAV 以每 1152 个采样为一帧。
 */
public abstract class CheapSoundFile {

    /** Told how far reading got (0..1); returning false stops reading. */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    /**
     * Each entry is {byte offset, byte length} in mFile, in file order.
     */
    protected final List<long[]> mFrames = new ArrayList<long[]>(); // {offset, length}
    protected int mSampleRate;
    protected int mChannels;
    protected File mFile;
    /**
     * Volatile so that a cancelWrite on another thread is seen by the copy loop.
     */
    private volatile boolean mCancelWrite;

    /** Reads {@code path}; null when the file is neither MP3 nor PCM WAV. */
    public static CheapSoundFile create(String path, ProgressListener listener) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            throw new IOException("no such file: " + path);
        }
        byte[] head = new byte[12];
        InputStream in = new FileInputStream(file);
        int n;
        try {
            // A single read may return fewer than 12 bytes; the file is then parsed as MP3.
            n = in.read(head);
        } finally {
            in.close();
        }
        CheapSoundFile sound;
        if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'A' && head[10] == 'V' && head[11] == 'E') {
            sound = new CheapWav();
        } else {
            sound = new CheapMp3();
        }
        sound.mFile = file;
        // A parse that finds no frames, a WAV that is not PCM, or a stop requested by the listener
        // returns null instead of throwing.
        if (!sound.read(file, listener)) {
            return null;
        }
        return sound;
    }

    protected abstract boolean read(File file, ProgressListener listener) throws IOException;

    /** Bytes written before frames {@code from} .. {@code to - 1} (the WAV header); none for MP3. */
    protected byte[] header(int from, int to) throws IOException {
        return new byte[0];
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getChannels() {
        return mChannels;
    }

    public int getNumFrames() {
        return mFrames.size();
    }

    public abstract int getSamplesPerFrame();

    /** Stops a {@link #WriteFile} running on another thread. */
    public void cancelWrite() {
        mCancelWrite = true;
    }

    /** Writes frames {@code startFrame} .. {@code startFrame + numFrames - 1} to {@code dst}. */
    public void WriteFile(String dst, int startFrame, int numFrames) throws IOException {
        // Reset at the start of each call, so a cancel made before this write begins is forgotten.
        mCancelWrite = false;
        int from = Math.max(0, startFrame);
        // Example: with 500 frames, start 490 and count 20 give frames 490..499. A negative start
        // is treated as 0, and a negative count as no frames.
        int to = Math.min(mFrames.size(), from + Math.max(0, numFrames));
        RandomAccessFile src = new RandomAccessFile(mFile, "r");
        FileOutputStream out;
        try {
            out = new FileOutputStream(dst);
        } catch (IOException e) {
            // If the target cannot be opened, the source is closed before the error is rethrown.
            src.close();
            throw e;
        }
        try {
            // The header depends on the range because the WAV header holds the data length.
            out.write(header(from, to));
            byte[] buf = new byte[8192];
            for (int i = from; i < to; i++) {
                if (mCancelWrite) {
                    // A cancel throws and leaves a partly written file at dst.
                    throw new IOException("write cancelled");
                }
                long[] frame = mFrames.get(i);
                src.seek(frame[0]);
                long left = frame[1];
                while (left > 0) {
                    // Copies at most 8192 bytes at a time until the frame's whole length is
                    // written.
                    int r = src.read(buf, 0, (int) Math.min(buf.length, left));
                    if (r < 0) {
                        throw new IOException("file ends inside a frame");
                    }
                    out.write(buf, 0, r);
                    left -= r;
                }
            }
        } finally {
            out.close();
            src.close();
        }
    }

    static final class CheapMp3 extends CheapSoundFile {
        private static final int[][] BITRATES = { // kbit/s by [MPEG-1 ? 0 : 1][index], layer III
                {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0},
                {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0}};
        private static final int[] RATES_MPEG1 = {44100, 48000, 32000, 0};
        /**
         * Each parsed header overwrites this, so the last frame's MPEG version decides it.
         */
        private int mSamplesPerFrame = 1152;

        @Override
        protected boolean read(File file, ProgressListener listener) throws IOException {
            RandomAccessFile f = new RandomAccessFile(file, "r");
            try {
                long length = f.length();
                // The frame search starts after any ID3v2 tag.
                long pos = skipId3(f);
                byte[] h = new byte[4];
                while (pos + 4 <= length) {
                    f.seek(pos);
                    f.readFully(h);
                    int frameLen = frameLength(h);
                    if (frameLen <= 0) {
                        // No frame header here: step forward one byte and try again, so bytes
                        // between frames are skipped.
                        pos++; // resync
                        continue;
                    }
                    // A last frame that runs past the end of the file is cut to the bytes that
                    // remain.
                    mFrames.add(new long[]{pos, Math.min(frameLen, length - pos)});
                    pos += frameLen;
                    // Every 100 frames the listener may stop the parse, which then returns false.
                    if (listener != null && mFrames.size() % 100 == 0
                            && !listener.reportProgress((double) pos / length)) {
                        return false;
                    }
                }
            } finally {
                f.close();
            }
            return !mFrames.isEmpty();
        }

        private static long skipId3(RandomAccessFile f) throws IOException {
            byte[] h = new byte[10];
            if (f.length() < 10) {
                return 0;
            }
            f.seek(0);
            f.readFully(h);
            if (h[0] == 'I' && h[1] == 'D' && h[2] == '3') {
                // ID3v2 sizes are syncsafe, with 7 bits per byte. Example: size bytes 0, 0, 2, 1
                // give 2*128 + 1 = 257, so the frames start at 267.
                int size = ((h[6] & 0x7f) << 21) | ((h[7] & 0x7f) << 14) | ((h[8] & 0x7f) << 7) | (h[9] & 0x7f);
                return 10 + size;
            }
            return 0;
        }

        /** The length of the layer III frame whose header is {@code h}, or 0 if it is none. */
        int frameLength(byte[] h) {
            // Requires the 11-bit frame sync: all of byte 0 and the top three bits of byte 1.
            if ((h[0] & 0xff) != 0xff || (h[1] & 0xe0) != 0xe0) {
                return 0;
            }
            int version = (h[1] >> 3) & 3; // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5
            int layer = (h[1] >> 1) & 3;   // 1 = layer III
            // Version value 1 is reserved, and only layer III is accepted.
            if (version == 1 || layer != 1) {
                return 0;
            }
            int bitrate = BITRATES[version == 3 ? 0 : 1][(h[2] >> 4) & 0xf] * 1000;
            int rateIndex = (h[2] >> 2) & 3;
            if (bitrate == 0 || rateIndex == 3) {
                return 0;
            }
            // MPEG-2 halves and MPEG-2.5 quarters the MPEG-1 rate; rate index 0 gives 44100, 22050
            // or 11025.
            int rate = RATES_MPEG1[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int padding = (h[2] >> 1) & 1;
            // Every valid header overwrites the sample rate and channel count, so the last frame
            // read decides them.
            mSampleRate = rate;
            // Channel mode 3 is mono; every other mode counts as two channels.
            mChannels = ((h[3] >> 6) & 3) == 3 ? 1 : 2;
            mSamplesPerFrame = version == 3 ? 1152 : 576;
            // Example: MPEG-1 at 128 kbit/s and 44100 Hz gives 144*128000/44100 = 417 bytes, plus
            // one byte when padded.
            return (version == 3 ? 144 : 72) * bitrate / rate + padding;
        }

        @Override
        public int getSamplesPerFrame() {
            return mSamplesPerFrame;
        }
    }

    static final class CheapWav extends CheapSoundFile {
        private static final int SAMPLES_PER_FRAME = 1152;
        private byte[] mFmt;
        /**
         * Bytes per sample frame across all channels, taken from the fmt chunk; it stays 0 until
         * fmt is read.
         */
        private int mBlockAlign;

        @Override
        protected boolean read(File file, ProgressListener listener) throws IOException {
            RandomAccessFile f = new RandomAccessFile(file, "r");
            try {
                // Chunks start after the 12-byte RIFF header.
                long pos = 12;
                byte[] chunk = new byte[8];
                while (pos + 8 <= f.length()) {
                    f.seek(pos);
                    f.readFully(chunk);
                    long size = le32(chunk, 4) & 0xffffffffL;
                    String id = new String(chunk, 0, 4, "US-ASCII");
                    if ("fmt ".equals(id)) {
                        // The whole fmt body is kept so it can be copied into the header of each
                        // cut file.
                        mFmt = new byte[(int) size];
                        f.readFully(mFmt);
                        // Format tag 1 is PCM; any other tag makes read return false.
                        if (le16(mFmt, 0) != 1) {
                            return false; // not PCM
                        }
                        mChannels = le16(mFmt, 2);
                        mSampleRate = le32(mFmt, 4);
                        mBlockAlign = le16(mFmt, 12);
                    } else if ("data".equals(id) && mBlockAlign > 0) {
                        long start = pos + 8;
                        // A data size larger than the file is cut off at the file's end.
                        long end = Math.min(f.length(), start + size);
                        // Example: 16-bit stereo has a block align of 4, so each frame is 4608
                        // bytes, and the last frame holds whatever is left.
                        long frameBytes = (long) SAMPLES_PER_FRAME * mBlockAlign;
                        for (long off = start; off < end; off += frameBytes) {
                            mFrames.add(new long[]{off, Math.min(frameBytes, end - off)});
                        }
                        if (listener != null) {
                            listener.reportProgress(1.0);
                        }
                        return !mFrames.isEmpty();
                    }
                    // Chunk bodies are padded to an even size, so an odd size skips one extra
                    // byte.
                    pos += 8 + size + (size & 1);
                }
            } finally {
                f.close();
            }
            return false;
        }

        @Override
        protected byte[] header(int from, int to) {
            long dataLen = 0;
            for (int i = from; i < to; i++) {
                dataLen += mFrames.get(i)[1];
            }
            // The 12-byte RIFF header, the 8-byte fmt chunk header and body, and the 8-byte data
            // chunk header.
            byte[] h = new byte[20 + mFmt.length + 8];
            put(h, 0, "RIFF");
            // The RIFF size counts everything after its own first 8 bytes: the rest of the header
            // plus the data.
            putLe32(h, 4, (int) (h.length - 8 + dataLen));
            put(h, 8, "WAVE");
            put(h, 12, "fmt ");
            putLe32(h, 16, mFmt.length);
            System.arraycopy(mFmt, 0, h, 20, mFmt.length);
            put(h, 20 + mFmt.length, "data");
            putLe32(h, 24 + mFmt.length, (int) dataLen);
            return h;
        }

        @Override
        public int getSamplesPerFrame() {
            return SAMPLES_PER_FRAME;
        }

        private static int le16(byte[] b, int o) {
            return (b[o] & 0xff) | ((b[o + 1] & 0xff) << 8);
        }

        private static int le32(byte[] b, int o) {
            // Joins two little-endian halves into a signed int; sizes that must be read as
            // unsigned are masked with 0xffffffffL at the call.
            return le16(b, o) | (le16(b, o + 2) << 16);
        }

        private static void put(byte[] b, int o, String s) {
            for (int i = 0; i < 4; i++) {
                // Writes the first four characters as single bytes, for the chunk ids.
                b[o + i] = (byte) s.charAt(i);
            }
        }

        private static void putLe32(byte[] b, int o, int v) {
            for (int i = 0; i < 4; i++) {
                // Little-endian order: the lowest byte is written first.
                b[o + i] = (byte) (v >> (8 * i));
            }
        }
    }
}
