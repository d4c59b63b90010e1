/*
 * Collects the fields for publishing any number of images with optional related audio, then packs
 * them into a post body. The constructor stores the caller, name, description, path and id, and
 * turns the uncheck flag into a string. addImageInfo and addImageRelateAudioInfo may be called any
 * number of times before getPostContent. getRequestHandler pairs the request with
 * ReleaseImageHandler, which builds the URL and parses the reply.
 */
package com.iflytek.http.protocol.pic.post;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.pic.ImageRelateAudioInfo;
import com.iflytek.http.protocol.pic.UploadImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布图片请求
 * 
 * <li>任意数量的图片
 */
public class ReleaseImageRequest extends BaseRequest
{
    private String mCaller;
    private String mName;
    private String mPath;
    private String mDesc;
    /**
     * Holds "1" or "0", the wire form of the uncheck flag.
     */
    private String mIsUnCheck;
    private String mId;

    /**
     * Both lists start empty and only grow; no method here removes entries.
     */
    private List<UploadImageInfo> mImageList = new ArrayList<UploadImageInfo>();
    private List<ImageRelateAudioInfo> mAudioList = new ArrayList<ImageRelateAudioInfo>();

    /**
     * 发图请求
     * 
     * @param caller
     *            发起请求的终端id
     * @param name
     *            发图名称
     * @param desc
     *            发图描述
     * @param uncheck
     *            是否免审核
     * @param path
     *            上传的路径
     * @param id
     *            id
     */
    public ReleaseImageRequest(String caller, String name, String desc, boolean uncheck, String path,
            String id)
    {
        this._requestName = "queryimageinfo";
        this._requestTypeId = 127;
        this.mCaller = caller;
        this.mName = name;
        this.mDesc = desc;
        // For example, uncheck=true is sent as isuncheck "1", and false as "0".
        this.mIsUnCheck = uncheck ? "1" : "0";
        this.mPath = path;
        this.mId = id;
    }

    /**
     * 添加图片
     * 
     * @param img
     */
    public void addImageInfo(UploadImageInfo img)
    {
        mImageList.add(img);
    }

    public void addImageRelateAudioInfo(ImageRelateAudioInfo audio)
    {
        mAudioList.add(audio);
    }

    @Override
    public String getPostContent()
    {
        // Six string parameters are added in this order: caller, name, desc, isuncheck, path, id.
        ProtocolParams base = new ProtocolParams();
        base.addStringParam("caller", mCaller);
        base.addStringParam("name", mName);
        base.addStringParam("desc", mDesc);
        base.addStringParam("isuncheck", mIsUnCheck);
        base.addStringParam("path", mPath);
        base.addStringParam("id", mId);
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();

        // An empty list is handed to the packer as null; for example, a release with images but no
        // audio passes audioList as null.
        List<UploadImageInfo> imgList = mImageList.isEmpty() ? null : mImageList;
        List<ImageRelateAudioInfo> audioList = mAudioList.isEmpty() ? null : mAudioList;
        return mProtocol.packRequest(base, imgList, audioList);
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new ReleaseImageHandler();
    }
}
