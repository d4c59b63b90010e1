/*
 * Describes one theme's settings: its type, loop flag, audio file and one info block each for
 * video, single-image and multi-image themes. toJSON serializes the object with fastjson and
 * parses the text back into a JSONObject. Null fields are written as false, zero, empty string or
 * empty list, so their keys appear in the result. The nested info classes are plain holders with
 * public fields.
 */
package com.iflytek.phoneshow.domain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.iflytek.phoneshow.type.ThemeType;

import java.util.ArrayList;
import java.util.List;

public class Theme implements BaseDomain {

	private static final long serialVersionUID = -2593973817290913912L;
    /**
     * Features switched on for each toJSON call. Together they make null values appear with
     * defaults instead of being left out.
     */
    private static final SerializerFeature[] CONFIG = {
	    SerializerFeature.WriteNullBooleanAsFalse,
	    SerializerFeature.WriteMapNullValue,
	    SerializerFeature.WriteNonStringKeyAsString,
	    SerializerFeature.WriteNullListAsEmpty,
	    SerializerFeature.WriteNullNumberAsZero,
	    SerializerFeature.WriteNullStringAsEmpty };
	
	public JSONObject toJSON()
	{
		final SerializeWriter s = new SerializeWriter();
		String argString = null;
		try
		{
			final JSONSerializer serializer = new JSONSerializer(s);
			
			for (SerializerFeature feature : CONFIG)
				serializer.config(feature, true);

			// Turned off explicitly, so the ThemeType value is written in fastjson's usual enum
			// form rather than by its toString.
			serializer.config(SerializerFeature.WriteEnumUsingToString, false);

			
			Object object = this;
			serializer.write(object);
			argString = s.toString();
		}
		finally
		{
			// Closing in finally releases the writer's buffer even if write throws. In that case
			// the exception propagates and parseObject is never reached.
			s.close();
		}
		return JSON.parseObject(argString);
	}
	
	private ThemeType type;
	/**
	 * The same name on the getter and the setter keeps the JSON key "type" for both reading and
	 * writing.
	 */
	@JSONField(name = "type")
	public ThemeType getType() {
		return type;
	}
	
	@JSONField(name = "type")
	public void setType(ThemeType type) {
		this.type = type;
	}
	
	private boolean isLoop;
	
	public boolean getIsLoop()
	{
		return isLoop;
	}
	
	public void setIsLoop(boolean isLoop)
	{
		this.isLoop = isLoop;
	}
	/**
	 * 主模版类型
	 */
	public void setType(int type)
	{
		// Overload that maps a plain number to a ThemeType through getByValue, in addition to the
		// enum setter above.
		this.type = ThemeType.getByValue(type);
	}

	/**
	 * 音频
	 */
	private String audioFile;

	/**
	 * 视频主题的属性
	 */
	private ThemeVideoInfo infoVideo;
	/**
	 * 静态图主题的属性
	 */
	private ThemeSingleImageInfo infoSingleImage;
	/**
	 * 动态图主题的属性
	 */
	private ThemeMultiImageInfo infoMultiImage;

	public String getAudioFile() {
		return audioFile;
	}

	public void setAudioFile(String audioFile) {
		this.audioFile = audioFile;
	}

	public ThemeVideoInfo getInfoVideo() {
		return infoVideo;
	}

	public void setInfoVideo(ThemeVideoInfo infoVideo) {
		this.infoVideo = infoVideo;
	}

	public ThemeSingleImageInfo getInfoSingleImage() {
		return infoSingleImage;
	}

	public void setInfoSingleImage(ThemeSingleImageInfo infoSingleImage) {
		this.infoSingleImage = infoSingleImage;
	}

	public ThemeMultiImageInfo getInfoMultiImage() {
		return infoMultiImage;
	}

	public void setInfoMultiImage(ThemeMultiImageInfo infoMultiImage) {
		this.infoMultiImage = infoMultiImage;
	}

	/**
	 * 视频 主题描述类
	 */
	public static class ThemeVideoInfo implements BaseDomain {
		/**
		 * 是否开启声音
		 */
		public boolean isEnableAudio;

		/**
		 * 视频主题文件
		 */
		public String file;

		/**
		 * 视频主题各分辨率地址
		 */
		public List<String> urls = new ArrayList<String>();

	}

	/**
	 * 静态图主题描述类
	 */
	public static class ThemeSingleImageInfo implements BaseDomain {
		/**
		 * 静态图主题文件
		 */
		public String file;

		/**
		 * 静态图各分辨率地址
		 */
		public List<String> urls = new ArrayList<String>();

	}

	/**
	 * 动态图主题描述类
	 */
	public static class ThemeMultiImageInfo implements BaseDomain {
		/**
		 * 图片切换时间
		 */
		public int interval = 1 * 1000;

		/**
		 * 动画持续时间
		 */
		public int animDuration = 1 * 1000;

		/**
		 * 动态图主题res下文件列表
		 */
		public List<String> fileList = new ArrayList<String>();

		/**
		 * 动态图各分辨率文件地址
		 */
		public List<String> urls = new ArrayList<String>();

		/**
		 * Not applied anywhere in this class, so interval is never clamped here.
		 */
		public static final int MIN_INTERVAL = 500;
	}

}
