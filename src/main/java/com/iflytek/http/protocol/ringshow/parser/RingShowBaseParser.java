/*
 * Checks only the common status block. It reads "result" into a plain BaseResult and ignores every
 * other key, for replies that carry nothing beyond the status.
 */
package com.iflytek.http.protocol.ringshow.parser;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * ClassName: RingShowBaseParser.java<br>
 * Description: 铃声秀通用的结果解析器，只检测通用返回结构的状态信息。<br>
 */
public final class RingShowBaseParser extends JsonResultParser {
    
    @Override
    protected final BaseResult parseResult(String jsonObject) {
        
        JSONObject detayobject = JSONObject.parseObject(jsonObject);
        JSONObject result = detayobject.getJSONObject("result");
        BaseResult item = new BaseResult();
        fillBaseResult(item,result);
        return item;
    }
}
