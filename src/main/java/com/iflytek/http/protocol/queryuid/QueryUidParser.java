/*
 * Binds the JSON reply directly to a QueryUidBean with fastjson, then initializes a new
 * QueryUidResult from the bean's base result and copies its uid.
 */
package com.iflytek.http.protocol.queryuid;

import com.alibaba.fastjson.JSON;
import com.iflytek.http.bean.QueryUidBean;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

public final class QueryUidParser extends JsonResultParser {

	@Override
	protected BaseResult parseJson(String json) {
		QueryUidBean info = JSON.parseObject(json, QueryUidBean.class);
        QueryUidResult result = new QueryUidResult();
        result.initWithBean(info.mBaseResult);
        result.uid = info.uid;
        return result;
	}

}
