/*
 * Title-bar activity titled "勿扰模式" that hosts the no-disturb settings fragment.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.NoDisturbSettingFragment;

public class NoDisturbSettingsActivity extends BaseTitleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
    }

    @Override
    protected BaseFragment getFragment(Intent intent) {

        // getIntent is read here instead of the intent parameter.
        if (getIntent() == null) {
            finish();
        }
        
        // Only the "tag_loc" extra is copied into the fragment arguments; other extras of the
        // starting intent are not passed.
        Bundle bundle = new Bundle();
        bundle.putString("tag_loc",
                        getIntent().getStringExtra("tag_loc"));
        NoDisturbSettingFragment disturbFragment = new NoDisturbSettingFragment();
        disturbFragment.setArguments(bundle);
        return disturbFragment;
    }

    @Override
    public String getTitleText() {
        return "勿扰模式";
    }

    /**
     * @see com.iflytek.ui.BaseTitleFragmentActivity#onActivityResult(int, int,
     *      android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request and result code is forwarded, with no RESULT_OK filter; nothing is
        // forwarded while mFragment is null.
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
