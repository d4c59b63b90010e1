/*
 * Shows how many units remain under a maximum as the user types, writing max minus the current
 * count into a TextView on every change; the type field selects the counting rule.
 */
package com.iflytek.ringdiyclient;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.iflytek.utility.TextCounter;

/**
 * EditText的监听器
 */
public class MyTextWatcher implements TextWatcher {
    /**
     * 要输出的结果
     */
    private TextView mTextView;

    /**
     * 上下文环境
     */
    private Context mContext;

    private int mMax;

    /**
     * 0,原始长度，1，字符数，2，中文字数
     */
    private int mType;

    public MyTextWatcher(TextView tv, Context c, int max, int type) {
        mTextView = tv;
        mContext = c;
        mMax = max;
        mType = type;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        int cnt = 0;
        // Types 1 and 2 use TextCounter, and any other value counts raw characters. The result can
        // go negative: with max 10 and 12 characters the view shows "-2".
        if (mType == 1) {
            cnt = TextCounter.countTextLength(text);
        } else if (mType == 2) {
            cnt = TextCounter.countTextLengthCN(text);
        } else {
            cnt = text.length();
        }

        int left = mMax - cnt;
        String str = "" + left;
        mTextView.setText(str);
    }
}
