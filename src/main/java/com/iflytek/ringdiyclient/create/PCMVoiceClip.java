/*
 * Represents a clip backed by a PCM file of 16 kHz, 16-bit mono audio, whose length in
 * milliseconds comes from the file size. The no-argument create only computes that length and
 * reports completion. The two-argument create starts EncodeThread, which copies a source file byte
 * for byte into the PCM path, recomputes the length and encodes the PCM into the MP3 path with
 * Mp3Encoder. open, readPCM and close give sequential access to the PCM bytes. Encode callbacks
 * run on the encode thread, and a cancelled run reports nothing.
 */
package com.iflytek.ringdiyclient.create;

import com.iflytek.codec.Mp3Encoder;
import com.iflytek.utility.DataConvert;
import com.iflytek.utility.IFlytekLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PCMVoiceClip extends VoiceClip {
	/**
	 * -1 means not yet computed, so isValid stays false until a positive length is set.
	 */
	private int mDuration = -1; // 音频时长 单位毫秒
	private FileInputStream mPCMInputStream;
	private volatile boolean mCancel = false;
	private String mScrCopyPath;
	private EncodeThread mEncodeThread;

	public PCMVoiceClip(int id, String filename) {
		super(id);
		// 取得创作音频的路径
		setPCMFilePath(filename);
		mPCMInputStream = null;
	}

	@Override
	public void create() throws IOException {
		// 时长未计算时根据PCM文件大小计算
		if (mDuration < 0) {
			File file = new File(mPCMFilePath);
			file.length();
			if (file != null) {
				// 256000 bits per second is 16000 Hz × 16 bits × 1 channel, so 64000 bytes give
				// 64000 × 8000 / 256000 = 2000 ms; file.length() is a long, so the product does
				// not overflow before the division.
				mDuration = (int) (file.length() * 1000 * 8 / 256000);
			}
		}
		// Runs on the caller's thread, unlike the encode callbacks.
		if (null != mListener) {
			mListener.onCreateComplete();
		}
	}

	/**
	 * 在后台线程中将源文件复制为PCM文件，并编码为MP3文件
	 * 
	 * @param fileMp3
	 *            源文件路径
	 * @param path
	 *            MP3输出文件路径
	 */
	public void create(String fileMp3, String path) {
		// A null source skips the copy and encodes the PCM file already at mPCMFilePath.
		mScrCopyPath = fileMp3;
		mMP3FilePath = path;
		mCancel = false;

		mEncodeThread = new EncodeThread();
		mEncodeThread.start();
	}

	@Override
	public void cancel() {
		// Flags and interrupts without waiting, so the thread may still have its files open when
		// this returns.
		mCancel = true;
		if (mEncodeThread != null) {
			mEncodeThread.interrupt();
		}
	}

	@Override
	public void close() throws IOException {
		if (null != mPCMInputStream) {
			mPCMInputStream.close();
		}
		mPCMInputStream = null;
	}

	@Override
	public void open() throws IOException {
		if (null == mPCMInputStream) {
			mPCMInputStream = new FileInputStream(getPCMFilePath());
		}
	}

	@Override
	public int readPCM(byte[] pcmBuffer) throws IOException {
		// -3 means open was not called; otherwise the stream result, which is -1 at end of file.
		int readLength = -3;
		if (null != mPCMInputStream) {
			mPCMInputStream.available();

			// 读取音频pcm数据
			readLength = mPCMInputStream.read(pcmBuffer);
		}
		return readLength;
	}

	@Override
	public int getDuration() {
		return mDuration;
	}

	@Override
	public boolean isValid() {
		File file = new File(mPCMFilePath);
		return file.exists() && mDuration > 0;
	}

	public class EncodeThread extends Thread {

		private static final int MP3_ENCODER_SAMPLE = 16000; // 采样率为16kHz
		private static final int MP3_ENCODER_BITS = 16; // 采样大小
		private static final int MP3_ENCODER_CHANNEL = 1; // 通道数
		private static final int BUF_SIZE = 4096;

		@Override
		public void run() {

			FileInputStream pcmFile = null;
			FileOutputStream mp3File = null;
			boolean inited = false;
			try {
				// 中途退出时跳出此块，关闭已打开的流
				encode: {
					/** 将源文件复制到PCM文件 **/
					if (mScrCopyPath != null) {
						File file = new File(mScrCopyPath);
						if (!file.exists()) {
							// 源文件不存在
							onEncodeError();
							break encode;
						}
						file = new File(mPCMFilePath);
						if (file.exists()) {
							file.delete();
						}

						if (mCancel) {
							break encode;
						}
						byte[] buffer = new byte[4096];
						pcmFile = new FileInputStream(mScrCopyPath);
						// 复制到PCM文件，作为编码的输入
						mp3File = new FileOutputStream(mPCMFilePath);
						int recLen = pcmFile.read(buffer);
						while (recLen > 0 && !mCancel && !interrupted()) {
							mp3File.write(buffer, 0, recLen);
							if (mCancel)
								break encode;
							recLen = pcmFile.read(buffer);
							if (mCancel)
								break encode;
							IFlytekLog.e("devA", "复制进度" + recLen);
						}
						if (mCancel) {
							break encode;
						}
						pcmFile.close();
						mp3File.close();
					}
					/** 根据PCM音频文件大小计算录音时长 **/
					File file = new File(mPCMFilePath);
					// Recomputed after the copy so that the length matches the new PCM file.
					mDuration = (int) (file.length() * 1000 * 8 / 256000);
					IFlytekLog.e("devA", "录音时间长度：" + mDuration);
					/** 将录音PCM音频文件编码到Mp3存储文件 **/
					if (!mCancel && !interrupted()) {
						// 编码初始化
						int ret = Mp3Encoder.init(MP3_ENCODER_CHANNEL, // 单声道
								MP3_ENCODER_SAMPLE, // 采样率为16kHz
								MP3_ENCODER_BITS, // 采样大小
								BUF_SIZE, 3);
						inited = ret == 0;
						if (mCancel) {
							break encode;
						}
						IFlytekLog.e("devB", "encode init = " + ret);
						if (ret != 0) {
							// encode init failed;
							onEncodeError();
							break encode;
						}

						pcmFile = new FileInputStream(mPCMFilePath);
						mp3File = new FileOutputStream(mMP3FilePath);

						int pcmBufSize = Mp3Encoder.getPCMBufferSize();
						int mp3BufSize = Mp3Encoder.getMP3BufferSize();

						if (pcmBufSize < 0 || mp3BufSize < 0) {
							IFlytekLog.e("TestMP3Encoder", "数据大小出错，编码出错");
							onEncodeError();
							break encode;
						}
						// *2 因为pcmShort是short数组，传入到编码库中按字节算，需要short *2
						byte[] pcm = new byte[pcmBufSize * 2];
						byte[] mp3 = new byte[mp3BufSize];
						int len = read(pcmFile, pcm);
						while (len > 0 && !mCancel && !interrupted()) {
							// Only the first len bytes are converted, so a short final read yields
							// len / 2 samples.
							short[] bufTmp = DataConvert.byte2short(pcm, len);
							if (mCancel) {
								break;
							}
							// 同步实现编码
							ret = Mp3Encoder.encodeBuffer(bufTmp, bufTmp,
									bufTmp.length, mp3);
							if (ret < 0 || mCancel) {
								break;
							}
							// 保存编码后的Mp3文件
							write(mp3File, mp3, ret);
							if (mCancel) {
								break;
							}
							len = read(pcmFile, pcm);
						}

						// If the loop never ran, ret still holds init's 0, so an empty PCM file is
						// still flushed.
						if (ret >= 0) {
							// 编码未出错时输出剩余的编码数据
							ret = Mp3Encoder.encodeFlush(mp3);
						}

						if (mCancel) {
							break encode;
						}

						if (ret < 0) {
							onEncodeError();
							break encode;
						}

						write(mp3File, mp3, ret);
					}

					if (null != pcmFile) {
						pcmFile.close();
					}

					if (null != mp3File) {
						mp3File.close();
					}
					// The success path closes the streams and releases the encoder itself, then
					// returns before the shared cleanup.
					Mp3Encoder.unInit();
					onEncodeSuccess();
					return;
				}

				if (null != pcmFile) {
					pcmFile.close();
				}

				if (null != mp3File) {
					mp3File.close();
				}
				if (inited) {
					Mp3Encoder.unInit();
				}
			} catch (Exception e) {
				e.printStackTrace();
				closeQuietly(pcmFile);
				closeQuietly(mp3File);
				// Releases the encoder even when init failed or never ran.
				Mp3Encoder.unInit();
				onEncodeError();
			}
		}

		private void write(FileOutputStream fos, byte[] data, int size) {
			if (size > 0) {
				// Clamps to the buffer, as in the decoder thread; sizes of zero or below write
				// nothing.
				int len = size > data.length ? data.length : size;
				try {
					fos.write(data, 0, len);
				} catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		private void closeQuietly(Closeable c) {
			if (c != null) {
				try {
					c.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		private int read(FileInputStream fis, byte[] buf) {
			int size = -1;
			if (fis != null) {
				try {
					size = fis.read(buf);
				} catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
			return size;
		}

	}

	/**
	 * Called from the encode thread, so listeners must switch threads before touching views.
	 */
	private void onEncodeSuccess() {
		if (null != mListener) {
			mListener.onCreateComplete();
		}
	}

	private void onEncodeError() {
		if (null != mListener) {
			mListener.onCreateError(-1);
		}
	}
}
