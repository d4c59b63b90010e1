/*
 * Stand-in backend (see StandInServer): the audio the speech service makes. Speech stands in as a
 * short tone a character (its pitch from the speaker's and the character's), mixing lays a voice over
 * a looped background; WAV and MP3 are read, MP3 is written (LAME's Java port); mono 16-bit, 16 kHz.
 * An AAC file (ADTS) is not decoded: its length is read from its frame headers.
 */
package server;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.sound.sampled.AudioFormat;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

final class Audio {

    static final int RATE = 16000;
    /** Seconds a character lasts when spoken. */
    static final double SYLLABLE = 0.25;
    /** The sample rates of an ADTS header's rate index. */
    static final int[] ADTS_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000,
            7350};

    private Audio() {
    }

    /** The text "spoken": SYLLABLE seconds a character, a tone of pitch Hz moved by the character. */
    static short[] speak(String text, int pitch) {
        int step = (int) (RATE * SYLLABLE);
        int tone = step * 4 / 5;
        short[] pcm = new short[text.length() * step];
        for (int i = 0; i < text.length(); i++) {
            double hz = pitch * (1 + (text.charAt(i) % 6) / 10.0);
            for (int s = 0; s < tone; s++) {
                pcm[i * step + s] = (short) (9000 * Math.sin(Math.PI * s / tone) * Math.sin(2 * Math.PI * hz * s / RATE));
            }
        }
        return pcm;
    }

    /** The voice with the background under it at half volume, the background looped to the voice's length. */
    static short[] mix(short[] voice, short[] background) {
        short[] pcm = new short[voice.length];
        for (int i = 0; i < pcm.length; i++) {
            int bg = background.length == 0 ? 0 : background[i % background.length] / 2;
            pcm[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, voice[i] + bg));
        }
        return pcm;
    }

    /** The seconds a WAV, MP3 or AAC file lasts (ADTS: 1024 samples a raw block; each frame's header has its blocks and rate). */
    static double seconds(byte[] data) throws Exception {
        if (data.length < 7 || (data[0] & 0xFF) != 0xFF || (data[1] & 0xF6) != 0xF0) {
            return decode(data).length / (double) RATE;
        }
        double seconds = 0;
        for (int pos = 0, length = 7; length >= 7 && pos + 7 <= data.length && (data[pos] & 0xFF) == 0xFF
                && (data[pos + 1] & 0xF6) == 0xF0 && (data[pos + 2] >> 2 & 0xF) < ADTS_RATES.length; pos += length) {
            seconds += ((data[pos + 6] & 3) + 1) * 1024.0 / ADTS_RATES[data[pos + 2] >> 2 & 0xF];
            length = (data[pos + 3] & 3) << 11 | (data[pos + 4] & 0xFF) << 3 | (data[pos + 5] & 0xFF) >> 5;
        }
        return seconds;
    }

    /** A WAV (16-bit PCM) or MP3 file as mono samples at RATE. */
    static short[] decode(byte[] data) throws Exception {
        if (data.length > 12 && new String(data, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) {
            return wav(data);
        }
        Bitstream in = new Bitstream(new ByteArrayInputStream(data));
        Decoder decoder = new Decoder();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int rate = RATE;
        for (Header frame = in.readFrame(); frame != null; frame = in.readFrame()) {
            SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(frame, in);
            rate = buffer.getSampleFrequency();
            for (int i = 0; i < buffer.getBufferLength(); i += buffer.getChannelCount()) {
                out.write(buffer.getBuffer()[i]);
                out.write(buffer.getBuffer()[i] >> 8);
            }
            in.closeFrame();
        }
        return resample(samples(out.toByteArray(), 0, out.size() / 2, 1), rate);
    }

    private static short[] wav(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int channels = 1;
        int rate = RATE;
        for (int pos = 12; pos + 8 <= data.length; pos += 8 + b.getInt(pos + 4) + (b.getInt(pos + 4) & 1)) {
            String id = new String(data, pos, 4, StandardCharsets.US_ASCII);
            if (id.equals("fmt ")) {
                channels = b.getShort(pos + 10);
                rate = b.getInt(pos + 12);
            } else if (id.equals("data")) {
                int frames = Math.min(b.getInt(pos + 4), data.length - pos - 8) / 2 / channels;
                return resample(samples(data, pos + 8, frames, channels), rate);
            }
        }
        return new short[0];
    }

    /** The first channel of frames little-endian 16-bit frames from offset. */
    private static short[] samples(byte[] data, int offset, int frames, int channels) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        short[] pcm = new short[frames];
        for (int i = 0; i < frames; i++) {
            pcm[i] = b.getShort(offset + i * 2 * channels);
        }
        return pcm;
    }

    private static short[] resample(short[] pcm, int rate) {
        short[] out = new short[(int) ((long) pcm.length * RATE / rate)];
        for (int i = 0; i < out.length; i++) {
            out[i] = pcm[(int) ((long) i * rate / RATE)];
        }
        return out;
    }

    static byte[] mp3(short[] pcm) {
        LameEncoder encoder = new LameEncoder(new AudioFormat(RATE, 16, 1, true, false), 32,
                LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_LOW, false);
        ByteBuffer in = ByteBuffer.allocate(pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        in.asShortBuffer().put(pcm);
        byte[] buffer = new byte[encoder.getMP3BufferSize()];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int pos = 0; pos < in.capacity(); pos += encoder.getPCMBufferSize()) {
            out.write(buffer, 0, encoder.encodeBuffer(in.array(), pos, Math.min(encoder.getPCMBufferSize(), in.capacity() - pos), buffer));
        }
        out.write(buffer, 0, encoder.encodeFinish(buffer));
        encoder.close();
        return out.toByteArray();
    }
}
