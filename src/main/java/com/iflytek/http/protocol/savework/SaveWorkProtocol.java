/*
 * Builds the request that uploads a user's work. The constructor stores the required values and
 * derives the file format from the work URL's extension. The public fields (theme, activity,
 * cover, script data and so on) are meant to be assigned by the caller after construction and
 * before buildRequest, which sends them all together with the current user id. createTask wraps
 * the service name in a ProtocolRequest2 with a SaveWorkResultParser, and createResultParser
 * returns the same parser type, so replies come back as SaveWorkResult.
 */
package com.iflytek.http.protocol.savework;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.bli.ProtocolClient;
import com.iflytek.http.protocol.BaseProtocol2;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.ui.SdkManager;
import com.iflytek.utility.StringUtils;

/**
 * 上传作品协议类
 *
 */
public final class SaveWorkProtocol extends BaseProtocol2 {

	public String themeNo;
	public String actNo;
	public String workNo;
	public String description;
	public String ttsId;
	public String voiceId;
	public String aWord;
	public String spId;
	/** 作品的封面图和缩略图地址, 附加地址 */
	public String coverUrl;
	public String thumbUrl;
	public String extraUrl;
	/** 作品的来源 */
	public String source;
	/** 作品所用的脚本(编号, 分组, 类型) */
	public String scriptCode;
	public String scriptGroup;
	public String scriptType;
	private String workName;
	private String workUrl;
	private String opType;
	private String workFormat;
	private String visible;
	private String mType;

	public SaveWorkProtocol(final String workUrl, 
			                final String workName,
			                final String opType,
			                final String visible, 
			                final String mType) {
		serviceName = "s_wk";
		requestCode = 229;
		this.workUrl = workUrl;
		this.workName = workName;
		this.visible = visible;
		this.opType = opType;
		this.mType = mType;
		if (StringUtils.isNotBlank(workUrl)) {
			int dotInd = workUrl.lastIndexOf(".");
			if (workUrl.length() - 1 > dotInd) {
				this.workFormat = workUrl.substring(dotInd + 1);
			}
		}
	}

	@Override
	public String buildRequest() {
		ProtocolParams pParams = new ProtocolParams();
		// The user id is read from the SdkManager configuration when the request is built, not
		// when the object is constructed, so it reflects the configuration at send time.
		pParams.addStringParam("userid", SdkManager.getInstance().getConfigInfo().getUserId());
		pParams.addStringParam("thmno", themeNo);
		pParams.addStringParam("actno", actNo);
		pParams.addStringParam("wkname", workName);
		pParams.addStringParam("wkurl", workUrl);
		pParams.addStringParam("wkfmt", workFormat);
		pParams.addStringParam("desc", description);
		pParams.addStringParam("optype", opType);
		pParams.addStringParam("wkno", workNo);
		// 公开权限标志
		pParams.addStringParam("visible", visible);
		pParams.addStringParam("aword", aWord);
		pParams.addStringParam("spid", spId);
		pParams.addStringParam("ttsid", ttsId);
		pParams.addStringParam("voiceid", voiceId);
		pParams.addStringParam("mtype", mType);
		pParams.addStringParam("coverurl", coverUrl);
		pParams.addStringParam("thumburl", thumbUrl);
		pParams.addStringParam("extraurl", extraUrl);
		pParams.addStringParam("source", source);
		pParams.addStringParam("scriptcode", scriptCode);
		pParams.addStringParam("scriptgroup", scriptGroup);
		pParams.addStringParam("scripttype", scriptType);

		return new ProtocolClient().encodeParams(pParams, "qpm", null);
	}

	@Override
	public RequestHandle createTask() {
		return new ProtocolRequest2(serviceName, new SaveWorkResultParser(),
				true);
	}

	@Override
	public ResultParser createResultParser() {

		return new SaveWorkResultParser();
	}

}
