/*
 * Checks how KuyinRequestProtocol builds a request url. With no base url in the shared HttpConfig
 * singleton, it takes the entry of the core_biz_kuyin_base_url string array at the params' domain
 * key and appends the request name. Once a base url is set, that base, a slash and the request
 * name are used instead. The @After step clears the base url so the singleton's state does not
 * carry into other tests.
 */
package com.iflytek.corebusiness.http;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KuyinRequestProtocolTest {

    @After
    public void tearDown() {
        HttpConfig.getInstance().setBaseUrl(null);
    }

    @Test
    public void urlIsTheDomainOfTheRequestsKeyPlusItsServiceName() {
        Context context = RuntimeEnvironment.getApplication();
        // 未设置运行时地址时按域名编号取地址
        HttpConfig.getInstance().setBaseUrl(null);
        KuyinRequestProtocol protocol = new KuyinRequestProtocol(context, "appid", "release");
        // Only the domain key and the request name bear on the url; the method, empty body and
        // null-returning parser just fill out the interface.
        IRequestParams<BaseResult> params = new IRequestParams<BaseResult>() {
            @Override
            public int getKuyinDomainKey() {
                return 6;
            }

            @Override
            public String getRequestMethod() {
                return "POST";
            }

            @Override
            public String getRequestName() {
                return "com.iflytek.kuyin.service.api.common.account.api.LoginApiService";
            }

            @Override
            public byte[] getRequestBody() {
                return new byte[0];
            }

            @Override
            public BaseResult parseResult(byte[] data) {
                return null;
            }
        };
        String[] domains = context.getResources().getStringArray(com.iflytek.corebusiness.R.array.core_biz_kuyin_base_url);
        // The array entry is joined to the name with nothing between them, unlike the configured
        // base below, which gets a slash.
        assertEquals(domains[6] + params.getRequestName(), protocol.getRequestUrl(params));

        // 运行时指向本机的测试服务
        HttpConfig.getInstance().setBaseUrl("http://localhost:8080");
        assertEquals("http://localhost:8080/" + params.getRequestName(), protocol.getRequestUrl(params));
    }
}
