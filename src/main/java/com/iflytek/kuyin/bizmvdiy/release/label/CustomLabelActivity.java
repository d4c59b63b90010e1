/*
 * Lets the user type one custom label and sends it back to the caller. The labels already chosen
 * arrive as the string list extra key_labels. On confirm, the input is rejected if it is blank or
 * already in that list. Otherwise it is returned with RESULT_OK as a single string under the same
 * key. The close button finishes without setting a result.
 */
package com.iflytek.kuyin.bizmvdiy.release.label;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.lib.utility.EditTextFilter;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.SoftInputManager;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.custom.ImmerseStatusBar;

import java.util.ArrayList;

/**
 * 自定义标签 activity
 */
public class CustomLabelActivity extends BaseActivity implements View.OnClickListener {

    public ImageView mCloseIv;
    public TextView mConfirmTv;
    public EditText mInputEd;
    public ArrayList<String> mSelectLabelsString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_mvdiy_add_custom_label_activity);
        ImmerseStatusBar.setWhiteStatusBar(this);
        mSelectLabelsString = getIntent().getStringArrayListExtra("key_labels");

        mCloseIv = findViewById(R.id.close_iv);
        mConfirmTv = findViewById(R.id.right_tv);

        mCloseIv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);


        mInputEd = findViewById(R.id.input_ed);
        mInputEd.setFocusable(true);

        // Typed text passes through EditTextFilter, whose limit tip tells the user that at most
        // eight characters can be entered.
        EditTextFilter editTextFilter = new EditTextFilter(mInputEd, this, 2, 8);
        editTextFilter.setMaxTips("最多可输入8个字");
        editTextFilter.setDoReg(false);
        mInputEd.setFilters(new InputFilter[]{editTextFilter});

        // Focus is taken and the soft keyboard shown at once, so typing can start without tapping
        // the field. setShowSoftInputOnFocus is only available from API 21.
        mInputEd.requestFocus();
        mInputEd.requestFocusFromTouch();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 21) {
            mInputEd.setShowSoftInputOnFocus(true);
        }


        SoftInputManager.showSoftInput(this, mInputEd);
    }

    @Override
    public void onClick(View view) {
        if (view == mCloseIv) {
            finish();
        } else if (view == mConfirmTv) {
            String labelTxt = mInputEd.getText().toString();
            if (StringUtil.isEmptyOrWhiteBlack(labelTxt)) {
                Toast.makeText(this, "请输入标签", Toast.LENGTH_LONG).show();
                return;
            }

            // The raw, untrimmed text is compared with each chosen label. The check is skipped
            // when no list was passed.
            if (ListUtils.isNotEmpty(mSelectLabelsString) && mSelectLabelsString.contains(labelTxt)) {
                Toast.makeText(this, "您已添加该标签", Toast.LENGTH_LONG).show();
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("key_labels", mInputEd.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
