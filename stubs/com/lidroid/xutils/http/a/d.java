// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): the obfuscated
// request callback whose onSuccess receives the obfuscated ResponseInfo type http.d.
package com.lidroid.xutils.http.a;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public abstract class d<T> extends RequestCallBack<T> {

    public abstract void onSuccess(com.lidroid.xutils.http.d<T> responseInfo);

    @Override
    public void onSuccess(ResponseInfo<T> responseInfo) {
        if (responseInfo instanceof com.lidroid.xutils.http.d) {
            onSuccess((com.lidroid.xutils.http.d<T>) responseInfo);
        } else {
            onSuccess(new com.lidroid.xutils.http.d<T>(responseInfo.result, responseInfo.statusCode));
        }
    }
}
