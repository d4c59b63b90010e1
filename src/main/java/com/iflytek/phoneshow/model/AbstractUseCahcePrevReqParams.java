package com.iflytek.phoneshow.model;

/**
 * 可先用上次缓存的返回结果的请求参数：子类用 getCacheKey 给出缓存键（null 时不缓存）
 */
public abstract class AbstractUseCahcePrevReqParams extends AbstractRequestParams {
}
