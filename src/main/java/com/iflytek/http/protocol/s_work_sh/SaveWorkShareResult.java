/*
 * Adds the raw share number and address; SaveWorkShareParser copies them into the inherited
 * mShareId and mShareUrl.
 */
package com.iflytek.http.protocol.s_work_sh;

import com.iflytek.http.protocol.saveshareinfo.SaveShareInfoResult;

/**
 * 保存作品分享信息的返回结果: 分享编号(shrno)和分享地址(shrurl),
 * 也作为点送保存的结果(分享地址, 分享编号)读取
 */
public class SaveWorkShareResult extends SaveShareInfoResult {

	private static final long serialVersionUID = 1L;

	public String shrno;

	public String shrurl;
}
