/*
 * Builds the "shareimage" request with type id 128. The constructor fixes the caller, name,
 * description, uncheck flag, path and id. Callers may append image and audio entries before
 * getPostContent packs the strings and both lists with BusinessLogicalProtocol. ShareImageHandler
 * then resolves the URL and parses the reply.
 */
package com.iflytek.http.protocol.pic.share;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.pic.ImageRelateAudioInfo;
import com.iflytek.http.protocol.pic.UploadImageInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareImageRequest extends BaseRequest
{

	private String mCaller;
	private String mName;
	private String mDesc;
	/**
	 * Kept as the string "1" or "0" because every protocol parameter is added as a string.
	 */
	private String mIsUnCheck;
	private String mPath;
	private String mId;

	/**
	 * Both lists start empty and only grow. Entries are kept in insertion order, with no null or
	 * duplicate checks.
	 */
	private List<UploadImageInfo> mImageList = new ArrayList<UploadImageInfo>();
	private List<ImageRelateAudioInfo> mAudioList = new ArrayList<ImageRelateAudioInfo>();

	public ShareImageRequest(String caller, String name, String desc, boolean isUnCheck, String path, String id)
	{
		_requestName = "shareimage";
		_requestTypeId = 128;

		mCaller = caller;
		mName = name;
		mDesc = desc;
		mIsUnCheck = isUnCheck ? "1" : "0";
		mPath = path;
		mId = id;
	}

	/**
	 * Only entries added before getPostContent runs are included in that post body.
	 */
	public void addImageInfo(UploadImageInfo imageInfo)
	{
		mImageList.add(imageInfo);
	}

	public void addImageRelateAudioInfo(ImageRelateAudioInfo audioInfo)
	{
		mAudioList.add(audioInfo);
	}

	@Override
	public String getPostContent()
	{
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", mCaller);
		params.addStringParam("name", mName);
		params.addStringParam("desc", mDesc);
		params.addStringParam("isuncheck", mIsUnCheck);
		params.addStringParam("path", mPath);
		params.addStringParam("id", mId);

		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();

		// An empty list is passed to packRequest as null rather than as an empty list. For
		// example, with no images and one audio entry, the call is packRequest(params, null,
		// audioList).
		List<UploadImageInfo> imageList = mImageList;
		if (imageList.isEmpty())
		{
			imageList = null;
		}
		List<ImageRelateAudioInfo> audioList = mAudioList;
		if (audioList.isEmpty())
		{
			audioList = null;
		}

		return mProtocol.packRequest(params, imageList, audioList);
	}

	@Override
	public BaseRequestHandler getRequestHandler()
	{
		return new ShareImageHandler();
	}
}
