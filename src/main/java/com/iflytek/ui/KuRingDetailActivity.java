/*
 * Shows detail content in a KuRingDetailFragment, taking its arguments either from a key_item
 * bundle extra or from a launching URI. getFragment accepts only arguments that describe an album,
 * or a resource of type 3, and otherwise finishes the activity. onKeyDown sends back presses to
 * the fragment.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.http.protocol.queryhomeres.AlbumItem;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.KuRingDetailFragment;

/**
 * 铃声详情页面
 */
@SuppressLint("DefaultLocale")
public class KuRingDetailActivity extends BaseFragmentActivity {

    private final int validResult = 1;
    private final int invalidResult = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected BaseFragment getFragment(Intent intent) {
        // Arguments from the key_item extra take priority; the URI is parsed only when that bundle
        // is missing.
        Bundle args = intent.getBundleExtra("key_item");

        // url 跳转
        if (args == null) {
            Uri uri = intent.getData();

            if (uri != null) {
                StringBuilder sb;
                Uri exParams;
                String paramKey = "";
                String resType = null;

                // Only URIs beginning with kyalbumdetail set a parameter name and type 3. For any
                // other URI, paramKey stays empty and resType null, so the validity check below
                // rejects the arguments and the activity finishes.
                if (uri.toString().toLowerCase().startsWith("kyalbumdetail")) {
                    paramKey = "albumno";
                    resType = "3";
                }

                String resId = uri.getQueryParameter(paramKey);

                if (resId == null) {
                    // 兼容网页
                    sb = new StringBuilder();
                    sb.append(uri.getScheme() + "://");
                    sb.append("query?");
                    sb.append(uri.toString().substring((uri.getScheme() + "://").length()));
                    exParams = Uri.parse(sb.toString());
                    resId = exParams.getQueryParameter(paramKey);
                }

                if (resId != null) {
                    args = new Bundle();
                    args.putString("kuring_res_id", resId);
                    args.putString("kuring_res_type", resType);
                }
            }
        }

        if (args == null) {
            finish();
            return null;
        }

        // Valid when a serialized AlbumItem is present, or when both a resource id and type 3 are
        // given.
        boolean isValid = false;
        AlbumItem album = (AlbumItem)args.getSerializable("kuring_album");
        if (album == null) {//不是专辑
            String resId = args.getString("kuring_res_id");
            String resType = args.getString("kuring_res_type");
            if (resId != null && resType != null && resType.equals("3")) {
                isValid = true;
            }
        } else {
            isValid = true;
        }
        if (!isValid) {
            finish();
            return null;
        }
        mFragment = new KuRingDetailFragment();
        mFragment.setArguments(args);

        return mFragment;
    }

    /**
     * A back key-down is always consumed once the fragment is a KuRingDetailFragment, and the
     * fragment's handleBackKey decides what happens.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && mFragment instanceof KuRingDetailFragment) {
            ((KuRingDetailFragment)mFragment).handleBackKey();
            isConsume = true;
        } else {
            isConsume = super.onKeyDown(keyCode, event);
        }
        return isConsume;
    }

}
