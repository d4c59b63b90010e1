/*
 * Writes a small MP3-shaped file and checks that Mp3Probe.findHeaderOffset skips the ID3v2 tag to
 * reach the first frame, and that parseAudioParam reads that frame's header into an AudioParam.
 */
package com.iflytek.player.streamplayer;

import static org.junit.Assert.assertEquals;

import com.iflytek.codec.AudioParam;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

public class Mp3ProbeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** An ID3v2 tag of 10 + 10 bytes, then two MPEG-1 layer III frames: 128 kbps, 44100 Hz, stereo. */
	@Test
	public void findsTheFirstFrameAfterTheTagAndReadsItsHeader() throws Exception {
		byte[] data = new byte[20 + 2 * 417];
		// The last size byte is 10, so the tag spans its own 10-byte header plus 10 bytes, which
		// puts the first frame at offset 20.
		byte[] tag = {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 10};
		System.arraycopy(tag, 0, data, 0, tag.length);
		byte[] header = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x00};
		System.arraycopy(header, 0, data, 20, 4);
		System.arraycopy(header, 0, data, 20 + 417, 4);
		File file = tmp.newFile("a.mp3");
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();

		int offset = Mp3Probe.findHeaderOffset(file);
		assertEquals(20, offset);
		AudioParam param = new Mp3Probe().parseAudioParam(file, offset);
		assertEquals(44100, param.getSampleBit());
		assertEquals(2, param.getChannelCount());
		assertEquals(128000, param.getBitRate());
		// An MPEG-1 layer III frame is 144 * 128000 / 44100 bytes, 417.96 rounded down to 417 with
		// no padding, which is why the second header is written at 20 + 417.
		assertEquals(417, param.getFrameSize());
		assertEquals(2, param.getFrameCount());
	}
}
