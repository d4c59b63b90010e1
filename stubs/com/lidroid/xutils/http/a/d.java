// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): the obfuscated
// request callback. Its reply comes under two obfuscated names (http.d in the call-show module,
// http.f in the phone-show SDK): a subclass overrides the onSuccess of the name it knows, and the
// reply reaches it through the other.
package com.lidroid.xutils.http.a;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.f;

public abstract class d<T> extends RequestCallBack<T> {

    /** the call-show module's reply; a subclass that overrides onSuccess(f) never gets here */
    public void onSuccess(com.lidroid.xutils.http.d<T> responseInfo) {
    }

    /** the phone-show SDK's reply; by default handed on as the call-show module's name */
    public void onSuccess(f<T> responseInfo) {
        if (responseInfo instanceof com.lidroid.xutils.http.d) {
            onSuccess((com.lidroid.xutils.http.d<T>) responseInfo);
        } else {
            onSuccess(new com.lidroid.xutils.http.d<T>(responseInfo.result, responseInfo.statusCode));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<T> responseInfo) {
        if (responseInfo instanceof f) {
            onSuccess((f<T>) responseInfo);
        } else {
            onSuccess(new com.lidroid.xutils.http.d<T>(responseInfo.result, responseInfo.statusCode));
        }
    }
}
