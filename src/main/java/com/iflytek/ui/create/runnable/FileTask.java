/*
 * Base class for the file-processing runnables: it holds the source and target paths, the task
 * type code and the cancelled flag, and routes every listener callback through its report methods.
 * Subclasses set taskType, do their work in run(), and call reportProgress, reportAudioParam,
 * reportDuration, reportComplete or reportError; each of these does nothing when no listener is
 * set or once cancel() has been called, so a cancelled task stays silent.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.codec.AudioParam;

import java.io.File;

/**
 * 抽象文件处理任务，定义基本属性和状态。
 * 
 */
public class FileTask implements Runnable {

	/**
	 * 文件处理任务监听，返回实时状态，包括错误，进度，完成。
	 * 
	 */
	public static interface TaskListener {
		/**
		 * 完成通知
		 */
		public abstract void onRunComplete(String targetPath, int taskType);

		/**
		 * 出错通知
		 * 
		 * @see FileTask#EXCEP_NOT_SUPPORT
		 * @see FileTask#EXCEP_LOW_SPACE
		 * @see FileTask#EXCEP_GENERAL
		 */
		public abstract void onRunError(int errorCode, int taskType);

		public abstract void onRunProgress(int progress, int total, int taskType);

		/**
		 * 更新音频的固定参数
		 * 
		 * @param audioParam
		 */
		public abstract void onUpdateAudioParam(AudioParam audioParam);
		/**
		 * duration of the target file, computed from its size
		 * @param duration
		 */
		public abstract void onUpdateDuration(int duration);
	}

	// response of task
	/**
	 * 失败，原因未定义
	 */
	public static final int EXCEP_GENERAL = -1;
	/**
	 * 码率读取失败，不支持
	 */
	public static final int EXCEP_NOT_SUPPORT = -2;
	/**
	 * 硬盘空间不足
	 */
	public static final int EXCEP_LOW_SPACE = -3;

	// mp3->pcm
	public static final int TASK_DEC_MP3_PCM16 = 1;
	// pcm cut
	public static final int TASK_CUT_PCM_OFFSET = 5;
	// pcm->aac
	public static final int TASK_ENC_AAC16 = 8;
	// copy
	public static final int TASK_COPY_FILE = 9;

	// equalizer&fade
	public static final int TASK_EQ_FADE = 10;
	protected TaskListener listener;

	protected int taskType;
	/**
	 * Set by cancel(); subclasses poll it in their loops to stop early.
	 */
	protected boolean cancelled = false;
	
	/** 输入文件 **/
	protected String sourcePath;
	/** 新增文件 **/
	protected String targetPath;

	/** 处理缓冲区大小 **/
	protected final int bufferSize = 4 * 1024;

	protected FileTask(String srcPath, String newPath, TaskListener listener) {
		this.sourcePath = srcPath;
		this.targetPath = newPath;
		this.listener = listener;
	}

	@Override
	public void run() {

	}

	public void cancel() {
		this.cancelled = true;
	}

	/**
	 * 通知进度
	 */
	protected final void reportProgress() {
		if (listener != null && !cancelled) {
			// Progress is always reported as the fixed value 5 out of 100.
			listener.onRunProgress(5, 100, taskType);
		}
	}

	/**
	 * 通知出错
	 * 
	 * @param reason
	 */
	protected final void reportError(int reason) {
		if (listener != null && !cancelled) {
			listener.onRunError(reason, taskType);
		}
	}

	/**
	 * 通知Complete
	 */
	protected final void reportComplete() {
		if (!cancelled && listener != null) {
			listener.onRunComplete(targetPath, taskType);
		}
	}

	protected final void reportAudioParam(AudioParam ap) {
		if (listener != null && !cancelled)
			listener.onUpdateAudioParam(ap);
	}
	
	protected final void reportDuration(String targetPath, int channle, int sampleBit) {
		if (listener != null && !cancelled){
			File f = new File(targetPath);
			// The value comes from the file size alone: length × 8000 divided by sampleBit × 16 ×
			// channels; for a 3200-byte file with sampleBit 16 and one channel that is 3200 × 8000
			// / 256 = 100000.
			int d = (int) (f.length() * 1000.0F * 8.0F / (sampleBit * 16 * channle));
			listener.onUpdateDuration(d);
		}
	}

}
