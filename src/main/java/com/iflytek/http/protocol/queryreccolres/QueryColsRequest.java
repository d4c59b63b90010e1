/*
 * Describes the "resource"/"cols" call with request code 252. The constructor fixes the root id,
 * the data version and the paging. buildParams turns them into the app id, id, optional rv, px and
 * pgsize parameters.
 */
package com.iflytek.http.protocol.queryreccolres;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.ProtocolBase;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.StringUtils;

/**
 * 铃声秀发布页的推荐栏目：某个根栏目（id）下的子栏目，按页取；带上已有数据的版本号（rv），
 * 以便服务端判断是否有更新。
 */
public final class QueryColsRequest extends ProtocolBase {

	private final String mRootId;
	private final String mResVersion;

	public QueryColsRequest(String rootId, String resVersion, String pageSize, String pageIndex) {
		enabled = true;
		requestCode = 252;
		serviceName = "resource";
		actionName = "cols";
		mRootId = rootId;
		mResVersion = resVersion;
		setPageSize(pageSize);
		setPageIndex(pageIndex);
	}

	@Override
	public ResultParser createParser() {
		return new QueryColsParser();
	}

	@Override
	protected ProtocolParams buildParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("a", AppConfig.appId);
		params.addStringParam("id", mRootId);
		// A null, empty or whitespace version sends no rv parameter at all.
		if (StringUtils.isNotBlank(mResVersion)) {
			params.addStringParam("rv", mResVersion);
		}
		params.addStringParam("px", getPageIndex());
		params.addStringParam("pgsize", getPageSize());
		return params;
	}
}
