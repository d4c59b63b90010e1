/*
 * Details of one theme, used in three ways. Instances are stored as ThemeDetailTab rows keyed by
 * uuid, which is not auto-incremented. They are serialized by fastjson with isUse, createTime,
 * isHistory and fromWhere left out. They are also passed between Android components as a
 * Parcelable. The parcel constructor and writeToParcel must keep the same field order.
 */
package com.iflytek.phoneshow.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.phoneshow.db.annotation.Column;
import com.iflytek.phoneshow.db.annotation.Id;
import com.iflytek.phoneshow.db.annotation.NoAutoIncrement;
import com.iflytek.phoneshow.db.annotation.Table;

/**
 * 主题详情对象
 */
@Table(name = "ThemeDetailTab")
public class ThemeDetailInfo implements Parcelable {

	/**
	 * 旧资源格式
	 */
	public static final int RES_OLD = 0;
	/**
	 * 海报格式
	 */
	public static final int RES_HAIBAO = 1;
	/**
	 * MV格式
	 */
	public static final int RES_MV = 2;
	// 最热
	public static final String TAG_STATE_HOTEST = "HOTEST";
	// 最新
	public static final String TAG_STATE_LATEST = "LATEST";
	// 无
	public static final String TAG_STATE_NULL = "NULL";

	private static final long serialVersionUID = 1L;
	
	// 主题详情状态 true, 给1
    public static int STATE_TRUE = 1;

	/**
	 * 主题id 唯一码
	 */
	@Id(column = "_uuid")
	@NoAutoIncrement
	public String uuid;

	@Column(column = "_name")
	public String name;

	@Column(column = "_description")
	public String description;
	
	@Column(column = "_zipUrl")
	public String zipUrl;

	@Column(column = "_poster")
	public String poster;

	/**
	 * 主题使用人数
	 */
	@Column(column = "_useCount")
	public long useCount;

	/**
	 * 主题是否是正在使用状态
	 */
	@JSONField(serialize = false)
	@Column(column = "_use")
	public int isUse = 0;

	/**
	 * 主题更新时间戳
	 */
	@JSONField(serialize = false)
	@Column(column = "_createTime")
	public long createTime = System.currentTimeMillis();

	/**
	 * 主题是否是历史主题
	 */
	@JSONField(serialize = false)
	@Column(column = "_isHistory")
	public int isHistory = 0;

	/**
	 * 主题右下角标
	 */
	@Column(column = "_cornerTag")
	public String cornerTag;
	/**
	 * 是否为自定义
	 */
	@Column(column = "_custom")
	public int isCustom = 0;

	/**
	 * Has no Column annotation and is excluded from JSON, so it is not stored in the table, but it
	 * is still carried through the parcel.
	 */
	@JSONField(serialize = false)
	public int fromWhere = 0;
	/**
	 * 主题来源
	 */
	@Column(column = "_sourceType")
	public String sourceType;

	/**
	 * 内容标注
	 */
	@Column(column = "_contentType")
	public String contentType;
	
	@Column(column = "_scid")
	public String scid;
	/**
	 * 资源类型
	 */
	@Column(column = "_restype")
	public int restype;
	
	/**
	 * The Parcelable factory that Android uses to rebuild instances. It delegates to the protected
	 * parcel constructor.
	 */
	public static final Parcelable.Creator<ThemeDetailInfo> CREATOR = new Creator<ThemeDetailInfo>() {
		@Override
		public final ThemeDetailInfo createFromParcel(Parcel source) {
			ThemeDetailInfo detailInfo = new ThemeDetailInfo(source);
			return detailInfo;
		}

		@Override
		public final ThemeDetailInfo[] newArray(int size) {
			return new ThemeDetailInfo[size];
		}
	};

	@Override
	public String toString() {
		return "ThemeDetailInfo{" + "uuid='" + uuid + '\'' + ", name='" + name
				+ '\'' + ", description='" + description + '\'' + ", zipUrl='"
				+ zipUrl + '\'' + ", poster='" + poster + '\'' + ", useCount="
				+ useCount + ", isUse=" + isUse + ", createTime=" + createTime
				+ ", isHistory=" + isHistory + ", cornerTag='" + cornerTag
				+ '\'' + ", isCustom=" + isCustom + ", fromWhere=" + fromWhere
				+ ", sourceType='" + sourceType + '\'' + ", contentType='"
				+ contentType + '\'' + ", scid='" + scid + '\''
				+ ", restype='" + restype + '\'' + '}';
	}

	/**
	 * Keeps the field defaults: isUse, isHistory and isCustom are 0, and createTime is the moment
	 * of construction.
	 */
	public ThemeDetailInfo() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: five strings, long, int, long,
	 * int, string, int, int, three strings, int. A change of order in only one of the two methods
	 * shifts every later field. The createTime read here replaces the construction-time default.
	 */
	protected ThemeDetailInfo(Parcel parcel) {
		uuid = parcel.readString();
		name = parcel.readString();
		description = parcel.readString();
		zipUrl = parcel.readString();
		poster = parcel.readString();
		useCount = parcel.readLong();
		isUse = parcel.readInt();
		createTime = parcel.readLong();
		isHistory = parcel.readInt();
		cornerTag = parcel.readString();
		isCustom = parcel.readInt();
		fromWhere = parcel.readInt();
		sourceType = parcel.readString();
		contentType = parcel.readString();
		scid = parcel.readString();
		restype = parcel.readInt();
	}


	@Override
	public int describeContents() {
		// Returns 0, as the parcel carries no file descriptors.
		return 0;
	}

	/**
	 * The flags argument is ignored, so every call writes the same sixteen values.
	 */
	@Override
	public void writeToParcel(Parcel out, int falg) {
		out.writeString(uuid);
		out.writeString(name);
		out.writeString(description);
		out.writeString(zipUrl);
		out.writeString(poster);
		out.writeLong(useCount);
		out.writeInt(isUse);
		out.writeLong(createTime);
		out.writeInt(isHistory);
		out.writeString(cornerTag);
		out.writeInt(isCustom);
		out.writeInt(fromWhere);
		out.writeString(sourceType);
		out.writeString(contentType);
		out.writeString(scid);
		out.writeInt(restype);
	}
}
