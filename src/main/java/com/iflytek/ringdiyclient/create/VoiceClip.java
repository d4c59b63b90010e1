package com.iflytek.ringdiyclient.create;

import java.io.IOException;
import java.io.Serializable;

/**
 * 录音片段类
 */
public abstract class VoiceClip implements Serializable
{
	/**
	 * Set through setListener and kept in mListener, so subclasses can report the outcome of
	 * create().
	 */
	public interface OnVoiceClipCreateListener
	{
		
		/**
		 * 创建完成
		 */
		public void onCreateComplete();
		
		/**
		 * 出错
		 * @param code
		 */
		public void onCreateError(int code);
	}

	/**
	 * A fixed serial version keeps clips written earlier readable while the fields stay
	 * compatible. Changing it makes those clips fail to deserialize.
	 */
	private static final long serialVersionUID = 1957365230994515969L;
	
	public static final boolean SUPPORT_CALC_ENEGER = false;
	// 标准能量值
	public static final float STANDARD_ENERGY = 20000.0f;
	
	/**
	 * 片段mp3存放路径
	 */
	protected String mMP3FilePath;
	
	/**
	 * 片段pcm存放路径
	 */
	protected String mPCMFilePath;
	
	/**
	 * 片段名称
	 */
	protected String mName = null;
	
	/**
	 * 平均能量值
	 */
	protected float mMeanEneger = 0.0f;

	/**
	 * 采样率
	 */
	public static final int SAMPLE_RATE_IN_HZ = 16000;

	/**
	 * 采样位数
	 */
	public static final int BITS_PER_SAMPLE = 16;
	
	/**
	 * 片段类型
	 */
	protected int mClipType;
	/**
	 * Values for mClipType. The constructor stores any int without checking it against these
	 * values.
	 */
	public static final int Type_TTS = 1;
	public static final int Type_Record = 2;
	public static final int Type_Effect = 3;

    /**
     * 音效中的Anchorid,
     */
	private String mAnchorId;

    /**
     * 音效中的Effectid
     */
	private String mEffectId;

    /**
     * 内容
     */
	private String mContent;

    /**
     * This field is not transient, so the listener is serialized with the clip. It must be
     * Serializable or null when the clip is written, or writing throws NotSerializableException.
     */
    protected OnVoiceClipCreateListener mListener;

	/**
	 * The same serialization rule applies to the tag object.
	 */
	protected Object mTag;
	 
	/**
	 * 构造函数
	 * 
	 * @param type -片段类型
	 */
	public VoiceClip(int type)
	{
		mClipType = type;
	}
	 
	/**
	 * 获取能量值
	 * @return
	 */
	public float getMeanEneger()
	{
		return mMeanEneger;
	}
	
	/**
	 * 获取类型
	 * 
	 * @return -类型
	 */
	public int getType()
	{
		return mClipType;
	}
	
	/**
	 * 设置相关信息
	 * @param obj -相关数据
	 */
	public void setTag(Object obj)
	{
		mTag = obj;
	}
	
	/**
	 * 获取相关信息
	 * @return -相关数据
	 */
	public Object getTag()
	{
		return mTag;
	}
	 
	/**
	 * 设置文件路径
	 * 
	 * @param path -文件路径
	 */
	protected void setMP3FilePath(String path)
	{
		mMP3FilePath = path;
	}
	
	/**
	 * 获取文件路径
	 * 
	 * @return -文件路径
	 */
	public String getMP3FilePath()
	{
		return mMP3FilePath;
	}
	
	/**
	 * 设置pcm文件路径
	 * 
	 * @param path -文件路径
	 */
	protected void setPCMFilePath(String path)
	{
		mPCMFilePath = path;
	}
	
	/**
	 * 获取pcm文件路径
	 * 
	 * @return -文件路径
	 */
	public String getPCMFilePath()
	{
		return mPCMFilePath;
	}
	
	/**
	 * 获取名称
	 * 
	 * @return -名称
	 */
	public String getName()
	{
		// Never returns null; a name that was never set comes back as "".
		return (mName == null ? "" : mName);
	}

    /**
     * 获取音效id
     * @return
     */
    public String getEffectId()
    {
        return mEffectId;
    }

    public void setEffectId(String id)
    {
        mEffectId = id;
    }

    public String getTextContent()
    {
        return mContent;
    }

    public void setTextContnt(String content)
    {
        mContent = content;
    }

	public void setAnchorId(String id)
	{
		mAnchorId = id;
	}
	
	/**
	 * 获取音效锚点id
	 * @return
	 */
	public String getAnchorId()
	{
		return mAnchorId;
	}
	
	public void setListener(OnVoiceClipCreateListener listener)
	{
		mListener = listener;
	}
	 
	/**
	 * 创建缓冲文件
	 * @throws IOException
	 */
	public abstract void create() throws IOException;
	
	/**
	 * 取消创建
	 */
	public abstract void cancel();

	/**
	 * 打开文件
	 * @throws IOException - 出错
	 */
	public abstract void open() throws IOException;
	
	/**
	 * 读取pcm数据
	 * 
	 * @param bytes -返回数组
	 * @return -数组长度
	 * @throws IOException -出错
	 */
	public abstract int readPCM(byte[] bytes) throws IOException;

	/**
	 * 获取时长
	 * 
	 * @return -时长
	 */
	public abstract int getDuration();

    /**
     * 关闭文件
     * @throws IOException -出错
     */
    public abstract void close() throws IOException;
    
    /**
     * 文件是否有效
     * @return
     */
    public abstract boolean isValid();
}
