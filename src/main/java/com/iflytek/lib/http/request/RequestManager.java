package com.iflytek.lib.http.request;

import com.iflytek.lib.http.params.IRequestParams;

/**
 * The same calls as {@link KuYinRequestAPI#request}, under the name some callers use.
 */
public class RequestManager {

    private static final RequestManager sInstance = new RequestManager();

    public static RequestManager getInstance() {
        return sInstance;
    }

    public RequestCall newCall(IRequestParams<?> params) {
        return KuYinRequestAPI.getInstance().request(params);
    }
}
