package com.iflytek.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.iflytek.bli.ProtocolClient;

/**
 * Opens a business (colour ring, DIY ring, ...) through the server's web page, in the Cordova web
 * view. The page is asked for with the number, the charge and business codes and the fee text
 * the caller passed. The caller is answered with "extra_params_open_biz_result", which stays
 * "not complete" (the business is not opened) unless a page result replaces it.
 */
public class BizCordovaActivity extends KuRingCordovaActivity {

    public static final String EXTRA_RESULT = "extra_params_open_biz_result";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.getStringExtra(LINK_URL) == null) {
            intent.putExtra(LINK_URL, buildBizUrl(intent));
        }
        // Until the page tells otherwise the business is not opened.
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_RESULT, "open_biz_result_incomplete"));
        super.onCreate(savedInstanceState);
    }

    /** The server page that opens the business, with the caller's parameters as query. */
    static String buildBizUrl(Intent intent) {
        return Uri.parse(ProtocolClient.getBaseUrl() + "openbiz").buildUpon()
                .appendQueryParameter("phone", intent.getStringExtra("com.iflytek.phone_number"))
                .appendQueryParameter("chargeid", intent.getStringExtra("com.iflytek.charge_id"))
                .appendQueryParameter("chargecode", intent.getStringExtra("com.iflytek.charge_code"))
                .appendQueryParameter("bizcode", String.valueOf(intent.getIntExtra("com.iflytek.biz_code", 0)))
                .appendQueryParameter("chargetype", intent.getStringExtra("com.iflytek.charge_type"))
                .build().toString();
    }
}
