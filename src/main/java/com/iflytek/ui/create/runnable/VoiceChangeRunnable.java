/*
 * FileTask that wraps the audio library's voice-change runnable. run and cancel are passed to the
 * wrapped changer. Its callbacks become this task's listener calls or FileTask reports: progress
 * and duration are forwarded unless the task is cancelled, completion and errors go through the
 * report methods, and wave buffers are dropped.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.codec.AudioParam;
import com.iflytek.lib.audioprocessor.runnable.AudioRunnable;

/**
 * 变声任务（类型 3）：录音 PCM 按变声类型处理后写到目标文件，处理本身由
 * com.iflytek.lib.audioprocessor.runnable.VoiceChangeRunnable 完成，结果按 FileTask 的方式通知。
 */
public final class VoiceChangeRunnable extends FileTask {

	public static final int TASK_VOICE_CHANGE = 3;

	private final com.iflytek.lib.audioprocessor.runnable.VoiceChangeRunnable mChanger;

	public VoiceChangeRunnable(String srcPath, String newPath, TaskListener listener, int voiceType) {
		super(srcPath, newPath, listener);
		taskType = TASK_VOICE_CHANGE;
		mChanger = new com.iflytek.lib.audioprocessor.runnable.VoiceChangeRunnable(srcPath, newPath,
				new AudioRunnable.OnAudioRunListener() {
					@Override
					public void onRunProgress(int type, int percent, int cost) {
						// Progress goes out as a percent out of 100, tagged with task type 3, and
						// is dropped once the task is cancelled.
						if (VoiceChangeRunnable.this.listener != null && !cancelled) {
							VoiceChangeRunnable.this.listener.onRunProgress(percent, 100, taskType);
						}
					}

					@Override
					public void onRunComplete(String path, int type) {
						// The path and type from the library are not passed on; only the
						// completion itself is reported.
						reportComplete();
					}

					@Override
					public void onRunError(int type, int error) {
						reportError(error);
					}

					@Override
					public void onUpdateAudioParam(AudioParam audioParam) {
						reportAudioParam(audioParam);
					}

					@Override
					public void onUpdateDuration(int duration) {
						if (VoiceChangeRunnable.this.listener != null && !cancelled) {
							VoiceChangeRunnable.this.listener.onUpdateDuration(duration);
						}
					}

					@Override
					public void onAudioWaveBuffer(byte[] buffer) {
						// FileTask listeners take no wave data
					}
				}, voiceType);
	}

	@Override
	public void run() {
		mChanger.run();
	}

	@Override
	public void cancel() {
		// The base cancel runs first, then the wrapped changer is stopped as well.
		super.cancel();
		mChanger.cancel();
	}
}
