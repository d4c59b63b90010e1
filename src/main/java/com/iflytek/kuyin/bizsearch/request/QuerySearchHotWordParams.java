/*
 * Builds the protobuf GET request for search hot words and turns the binary reply into a
 * QuerySearchHotWordResult holding Word items. getEntityString flattens the request's own fields
 * into one cached text through reflection. parseResult copies the response fields across and wraps
 * each RecommendWord in a Word.
 */
package com.iflytek.kuyin.bizsearch.request;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.kuyin.service.entity.QuerySearchHotWordRequestProtobuf;
import com.iflytek.kuyin.service.entity.QuerySearchHotWordResponseProtobuf;
import com.iflytek.kuyin.service.entity.RecommendWordProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.logprinter.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询热词实体类
 */
public class QuerySearchHotWordParams extends
		AbsPBRequestParams<QuerySearchHotWordRequestProtobuf.QuerySearchHotWordRequest> {

	public QuerySearchHotWordParams(QuerySearchHotWordRequestProtobuf.QuerySearchHotWordRequest entity) {
		super(entity);
	}
	
	@Override
	public String getRequestMethod() {
		return "GET";
	}

	/**
	 * Reads each declared field of the request entity through reflection and writes each kept
	 * field as its name, then its value, then a space, so a field x_ holding 5 adds "x_5 ".
	 */
	@Override
	public String getEntityString() {
		if (mParamEntity != null) {
			// The text is built once and reused from mEntityStr. An empty result counts as not yet
			// built, so an entity with no kept fields is reflected again on every call.
			if (TextUtils.isEmpty(mEntityStr)) {
				StringBuilder builder = new StringBuilder();
				Class<? extends QuerySearchHotWordRequestProtobuf.QuerySearchHotWordRequest> clazz =
						mParamEntity.getClass();
				Field[] publicFields = clazz.getFields();
				Field[] privateFields = clazz.getDeclaredFields();
				// A name is skipped if it is also a public field or one of the fixed protobuf
				// bookkeeping names below, leaving only the message's own data fields.
				List<String> filters = new ArrayList<>(publicFields.length + 3);
				// 过滤掉DEFAULT_INSTANCE，PARSER等公有属性，其余的属性都为私有属性
				filters.add("DEFAULT_INSTANCE");
				filters.add("bitField0_");
				filters.add("PARSER");
				filters.add("memoizedIsInitialized");
				for (Field field : publicFields) {
					filters.add(field.getName());
				}
				for (Field field: privateFields) {
					try {
						String name = field.getName();
						if ("ssid_".equals(name) || filters.contains(name)){
							continue;
						}
						// The declared fields of the message are private, so access must be opened
						// before the value can be read.
						field.setAccessible(true);
						builder.append(name);
						builder.append(field.get(mParamEntity).toString());
						builder.append(" ");
					}catch (IllegalAccessException e) {
						Logger.log().e("cyli8", " header params form param entity failed. exception msg:" + e.getMessage());
					}
				}
				mEntityStr = builder.toString();
			}
			return mEntityStr;
		}
		// Without an entity there is nothing to describe, so the text is empty rather than null.
		return "";
	}

	@Override
	public int getKuyinDomainKey() {
		//酷音服务的host访问域key
		return 0;
	}
	
	/**
	 * Returns null when the bytes are not a valid response, so callers must handle a missing
	 * result. total is the number of words in the reply.
	 */
	@Override
	public BaseResult parseResult(byte[] binaryData) {
		try {
			QuerySearchHotWordResponseProtobuf.QuerySearchHotWordResponse result = QuerySearchHotWordResponseProtobuf.QuerySearchHotWordResponse.parseFrom(binaryData);
			QuerySearchHotWordResult querySearchHotWordResult = new QuerySearchHotWordResult();
			querySearchHotWordResult.retcode = result.getRetcode();
			querySearchHotWordResult.retdesc = result.getRetdesc();
			querySearchHotWordResult.tc = result.getTc();
			querySearchHotWordResult.total = result.getDataCount();
			// data is always a fresh list, left empty when the response carries no words.
			querySearchHotWordResult.data = new ArrayList<>();
			List<RecommendWordProtobuf.RecommendWord> recommendWords = result.getDataList();
			if (ListUtils.isNotEmpty(recommendWords)) {
				for (RecommendWordProtobuf.RecommendWord recommendWord : recommendWords) {
					querySearchHotWordResult.data.add(new Word(recommendWord));
				}
			}
			return querySearchHotWordResult;
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getRequestName() {
		return "com.iflytek.kuyin.service.api.ring.search.api.QuerySearchHotWordApiService";
	}
}
