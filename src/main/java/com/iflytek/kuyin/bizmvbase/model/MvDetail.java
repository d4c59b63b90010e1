/*
 * Extends the MV summary with detail data: follow count, video url, picture urls, source type,
 * store flag, comment count, audio url and a local video path that is never serialized. It is
 * built from a protobuf MVDetail message or restored from a Parcel, and writeToParcel and the
 * Parcel constructor must move fields in the same order. Helper methods turn urls into local file
 * paths through AudioFileInfo, VideoFileInfo and PathManager. Two further helpers pack picUrls
 * into one string joined by "|||" and split such a string back into a list.
 */
package com.iflytek.kuyin.bizmvbase.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.User;
import com.iflytek.kuyin.bizmvbase.detail.AudioFileInfo;
import com.iflytek.kuyin.bizmvbase.detail.VideoFileInfo;
import com.iflytek.kuyin.service.entity.IconProtobuf;
import com.iflytek.kuyin.service.entity.MVDetailProtobuf;
import com.iflytek.kuyin.service.entity.UserSimpleProtobuf;
import com.iflytek.lib.utility.FileNameUtils;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.utility.system.PathManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * MV详情
 */

public class MvDetail extends MVSimple implements Parcelable, Serializable {
    private static final long serialVersionUID = -7804859232067402046L;

    @JSONField(name = "flwct")
    public long flwct;
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "picurls")
    public List<String> picUrls;
    @JSONField(name = "srctype")
    public int srcType; //原始素材类型：0 图片，1 视频
    @JSONField(name = "isstore")
    public boolean isstore;
    @JSONField(name = "commentcnt")
    public long commentcnt;
    @JSONField(name = "audiourl")
    public String audiourl;

    // 本地视频路径
    @JSONField(serialize = false)
    public String localPath;

    public MvDetail() {
    }

    /**
     * Sets the inherited fields itself because the MVSimple protobuf constructor takes a different
     * message type. Both isstore and pri map to true only when they equal 1.
     */
    public MvDetail(MVDetailProtobuf.MVDetail mvDetail) {
        this.id = mvDetail.getId();
        this.name = mvDetail.getTitle();
        this.desc = mvDetail.getDesc();
        this.simg = mvDetail.getSimg();
        this.firec = mvDetail.getFirect();
        this.srcType = mvDetail.getSrctype();

        List<String> urls = mvDetail.getPicurlsList();
        // picUrls stays null when the message has no picture urls; otherwise it receives a new
        // list holding the urls in their original order.
        if (!ListUtils.isEmpty(urls)) {
            this.picUrls = new ArrayList<>();
            for (String url : urls) {
                this.picUrls.add(url);
            }
        }

        UserSimpleProtobuf.UserSimple userSimple = mvDetail.getUser();
        if (userSimple != null) {
            user = new User(userSimple);
        }

        List<IconProtobuf.Icon> icons = mvDetail.getIconsList();
        if (!ListUtils.isEmpty(icons)) {
            tagIconList = new ArrayList<>(icons.size());
            for (IconProtobuf.Icon icon : icons) {
                tagIconList.add(new TagIcon(icon));
            }
        }

        this.flwct = mvDetail.getFlwct();
        this.url = mvDetail.getUrl();
        this.isstore = mvDetail.getIsstore() == 1;
        this.commentcnt = mvDetail.getCommentcnt();
        this.createtime = mvDetail.getCreatetime();
        this.audiourl = mvDetail.getAudiourl();
        this.videoType = mvDetail.getSrc();
        this.videointpye = mvDetail.getDiytp();
        this.isPrivate = mvDetail.getPri() == 1;
    }

    @JSONField(serialize = false)
    public String getAudioLocalPath() {
        // Returns "" (never null) when audiourl is empty. Otherwise it concatenates the save
        // directory and the file name from AudioFileInfo directly, without inserting a separator.
        String audioLocalPath = "";
        if (!TextUtils.isEmpty(audiourl)) {
            AudioFileInfo audioFileInfo = new AudioFileInfo(audiourl);
            audioLocalPath = audioFileInfo.getDestFileSavePath() + audioFileInfo.getDestFileSaveName();
        }
        return audioLocalPath;
    }

    @JSONField(serialize = false)
    public String getVideoPath() {

        // A non-empty localPath takes precedence over any url-derived path, so setting it
        // redirects getVideoPath to that file.
        if (StringUtils.isNotEmpty((CharSequence) localPath)) { // 优先使用本地视频路径
            return localPath;
        }

        String videoLocalPath = "";
        if (!TextUtils.isEmpty(url)) {
            // The path is the VideoFileInfo save directory, then File.separator, then the save
            // name, keyed by id and url. The result is "" when url is empty.
            VideoFileInfo videoFileInfo = new VideoFileInfo(id,url);
            videoLocalPath = videoFileInfo.getDestFileSavePath() + File.separator + videoFileInfo.getDestFileSaveName();
        }
        return videoLocalPath;
    }

    public static final int MV_SOURCE_TYPE_IMAGE = 0;
    public static final int MV_SOURCE_TYPE_VIDEO = 1;

    /**
     * Any srcType other than 0 or 1 makes both isImageSrcType and isVideoSrcType return false.
     */
    @JSONField(serialize = false)
    public boolean isImageSrcType() {
        return srcType == MV_SOURCE_TYPE_IMAGE;
    }

    @JSONField(serialize = false)
    public boolean isVideoSrcType() {
        return srcType == MV_SOURCE_TYPE_VIDEO;
    }
    private static final String PIC_URL_SPLIT_DOT = "|||";
    private static final String PIC_URL_SPLIT_DOT_WITH_ESCAPE = "\\|\\|\\|";

    /**
     * Appends "|||" after every url, then strips the final delimiter, so ["a","b"] becomes
     * "a|||b". Returns null for a null or empty list.
     */
    @JSONField(serialize = false)
    public String convertPicUrlList() {
        String picUrlList = null;
        if (!ListUtils.isEmpty(picUrls)) {
            StringBuilder builder = new StringBuilder();
            for (String picUrl : picUrls) {
                builder.append(picUrl).append(PIC_URL_SPLIT_DOT);
            }
            picUrlList = builder.toString();
            if (picUrlList.endsWith(PIC_URL_SPLIT_DOT)) {
                picUrlList = picUrlList.substring(0, picUrlList.length() - PIC_URL_SPLIT_DOT.length());
            }
        }
        return picUrlList;
    }

    @JSONField(serialize = false)
    public List<String> reconvertPicUrlList(String picUrlListStr) {
        List<String> picUrlsList = null;
        if (!TextUtils.isEmpty(picUrlListStr)) {
            // String.split takes a regex, so the escaped delimiter is needed: "a|||b" yields
            // ["a","b"]. Trailing empty pieces are dropped, so "a|||" yields ["a"]. Returns null
            // for null or empty input.
            String[] picUrlListArrays = picUrlListStr.split(PIC_URL_SPLIT_DOT_WITH_ESCAPE);
            picUrlsList = new ArrayList<>(picUrlListArrays.length);
            for (String picUrl : picUrlListArrays) {
                picUrlsList.add(picUrl);
            }
        }
        return picUrlsList;
    }

    /**
     * 获取MV图片的本地路径
     */
    @JSONField(serialize = false)
    public String getPicLocalPath(String picUrl) {
        // Builds the path as the per-id MV picture directory, a separator,
        // FileNameUtils.fromUrl(picUrl) and ".dat". It is "" unless both id and picUrl are
        // non-empty.
        String picLocalPath = "";
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(picUrl)) {
            picLocalPath = PathManager.getInstance().getMvPicDir(id)
                    + File.separator + FileNameUtils.fromUrl(picUrl) + ".dat";
        }

        return picLocalPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @JSONField(serialize = false)
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the detail fields first and then the inherited ones. The Parcel constructor reads
        // them back in exactly this sequence, so any added field must go at the same position in
        // both places.
        dest.writeLong(this.flwct);
        dest.writeString(this.url);
        dest.writeStringList(this.picUrls);
        dest.writeInt(this.srcType);
        dest.writeByte(this.isstore ? (byte) 1 : (byte) 0);
        dest.writeLong(this.commentcnt);
        dest.writeString(this.createtime);
        dest.writeString(this.audiourl);

        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.firec);
        dest.writeString(this.simg);
        dest.writeString(this.desc);
        dest.writeList(this.tagIconList);
        // The user travels through Java serialization and is cast back to User on read.
        dest.writeSerializable(this.user);
        dest.writeByte(isPrivate ? (byte) 1: (byte) 0);
    }

    protected MvDetail(Parcel in) {
        this.flwct = in.readLong();
        this.url = in.readString();
        // Returns null when a null list was written, so picUrls keeps null versus non-null across
        // the Parcel.
        this.picUrls = in.createStringArrayList();
        this.srcType = in.readInt();
        this.isstore = in.readByte() != 0;
        this.commentcnt = in.readLong();
        this.createtime = in.readString();
        this.audiourl = in.readString();

        this.id = in.readString();
        this.name = in.readString();
        this.firec = in.readLong();
        this.simg = in.readString();
        this.desc = in.readString();
        // The tag list is always a fresh non-null list after unparceling; a null list that was
        // written comes back empty.
        this.tagIconList = new ArrayList<>();
        in.readList(this.tagIconList, TagIcon.class.getClassLoader());
        this.user = (User) in.readSerializable();
        this.isPrivate = in.readByte() == 1;
    }

    /**
     * Parcel uses this static CREATOR to rebuild MvDetail instances through the protected Parcel
     * constructor and to allocate typed arrays.
     */
    public static final Parcelable.Creator<MvDetail> CREATOR = new Parcelable.Creator<MvDetail>() {
        @Override
        public MvDetail createFromParcel(Parcel source) {
            return new MvDetail(source);
        }

        @Override
        public MvDetail[] newArray(int size) {
            return new MvDetail[size];
        }
    };
}
