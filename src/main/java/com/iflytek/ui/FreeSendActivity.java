/*
 * Lets the user send a work for free, switching between a send screen and a theme picker in one
 * container. onCreate checks the intent extras and builds both fragments, or finishes when any
 * check fails. After recreation it reuses the fragments the manager restored by tag and sets their
 * listeners again. Both fragments call onFragmentSelected to swap views, and onThemeSelected
 * passes a chosen theme to the send screen. The back key and selected activity results go to the
 * send fragment, and the theme picker's request is cancelled when the back stack changes while it
 * is hidden.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;

import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.fragment.FreeSendFragment;
import com.iflytek.ui.fragment.ThemeSelectFragment;
import com.iflytek.ui.helper.SendSongThemeManager;
import com.iflytek.ui.sharehelper.ShareHelper;
import com.iflytek.utility.ActivityThemeUtil;

import java.io.Serializable;

public class FreeSendActivity extends AnimationActivity implements FragmentManager.OnBackStackChangedListener, FreeSendFragment.OnChangeFragmentListener {
    private ThemeSelectFragment themeSelectFragment;
    private FreeSendFragment freeSendFragment;
    private FragmentManager fragmentManager;
    /**
     * One helper instance is handed to every send fragment this activity uses, restored ones
     * included.
     */
    private ShareHelper authorizeHelper = new ShareHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityThemeUtil.logThemeSkip(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);

        // Stays -1 when there is no intent, which fails the type check below.
        int fromType = -1;
        Intent intent = getIntent();
        if (intent != null) {
            FreeSendThemeResult freeSendThemeResult = (FreeSendThemeResult) intent.getSerializableExtra("share_work_theme_result");
            String loc = intent.getStringExtra("from_type");
            String from_oid = intent.getStringExtra("from_oid");
            String from_onm = intent.getStringExtra("from_onm");
            fromType = intent.getIntExtra("share_work_from_type", -1);
            Serializable item = intent.getSerializableExtra("share_work_item");
            boolean isPlaying = intent.getBooleanExtra("share_work_is_playing", false);
            // Both fragments are built only when the theme list is non-empty, the item is non-null
            // and the from-type is 1, 3, 4 or 5; otherwise both stay null and the activity
            // finishes.
            if (freeSendThemeResult != null && freeSendThemeResult.mFreeSendThemeList != null && !freeSendThemeResult.mFreeSendThemeList.isEmpty() && item != null
                    && (fromType == 1 || fromType == 3 || fromType == 4
                    || fromType == 5)) {

                themeSelectFragment = new ThemeSelectFragment();
                themeSelectFragment.setListener(this);
                Bundle themeBundle = new Bundle();
                themeBundle.putSerializable("share_work_theme_result", freeSendThemeResult);
                themeBundle.putString("tag_loc", intent.getStringExtra("tag_loc"));
                themeSelectFragment.setArguments(themeBundle);

                freeSendFragment = new FreeSendFragment();
                freeSendFragment.setAuthorizeManager(authorizeHelper);
                freeSendFragment.setListener(this);
                Bundle freeSendBundle = new Bundle();
                freeSendBundle.putInt("share_work_from_type", fromType);
                freeSendBundle.putSerializable("share_work_item", intent.getSerializableExtra("share_work_item"));
                // The first theme in the list becomes the send screen's default.
                freeSendBundle.putSerializable("share_work_default_theme", freeSendThemeResult.mFreeSendThemeList.get(0));
                freeSendBundle.putBoolean("share_work_is_playing", isPlaying);
                freeSendBundle.putString("share_work_pcm_path", intent.getStringExtra("share_work_pcm_path"));
                freeSendBundle.putSerializable("share_work_pcm_param", intent.getSerializableExtra("share_work_pcm_param"));
                freeSendBundle.putString("from_type", loc);
                freeSendBundle.putString("from_oid", from_oid);
                freeSendBundle.putString("from_onm", from_onm);
                freeSendBundle.putString("tag_loc", intent.getStringExtra("tag_loc"));
                freeSendFragment.setArguments(freeSendBundle);
            }
        }
        if (themeSelectFragment != null && freeSendFragment != null) {
            fragmentManager = getSupportFragmentManager();
            fragmentManager.addOnBackStackChangedListener(this);
            // After recreation the manager has already re-added the tagged fragments, and adding
            // the new instances too would duplicate them. The restored ones are used instead, and
            // their listeners and helper are set again because only the discarded instances had
            // them.
            Fragment restoredTheme = fragmentManager.findFragmentByTag("fragment1");
            Fragment restoredFreeSend = fragmentManager.findFragmentByTag("fragment2");
            if (restoredTheme instanceof ThemeSelectFragment && restoredFreeSend instanceof FreeSendFragment) {
                themeSelectFragment = (ThemeSelectFragment) restoredTheme;
                themeSelectFragment.setListener(this);
                freeSendFragment = (FreeSendFragment) restoredFreeSend;
                freeSendFragment.setAuthorizeManager(authorizeHelper);
                freeSendFragment.setListener(this);
            } else {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.fragment_container, themeSelectFragment, "fragment1");
                transaction.add(R.id.fragment_container, freeSendFragment, "fragment2");
                // The send screen is shown first; the theme picker is added hidden, so a switch
                // only needs hide and show.
                transaction.hide(themeSelectFragment).show(freeSendFragment).commit();
            }
        } else {
            // With nothing valid to show, the screen closes at once.
            finish();
        }
    }

    @Override
    public void onFragmentSelected(int position) {
        if (themeSelectFragment != null && freeSendFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            switch (position) {
                case 0://返回免费发送页面
                    transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
                    // Pops every back-stack entry, so the back key cannot undo the theme switch a
                    // second time.
                    fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    // 如果freeSendFragment未被添加，先添加后显示
                    if (!freeSendFragment.isAdded()) {
                        transaction.hide(themeSelectFragment).add(R.id.fragment_container, freeSendFragment).commit();
                    } else {
                        transaction.hide(themeSelectFragment).show(freeSendFragment).commit();
                    }
                    break;
                case 1://进入主题选择
                    transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                    if (!themeSelectFragment.isAdded()) {
                        transaction.hide(freeSendFragment).add(R.id.fragment_container, themeSelectFragment);
                        // The back-stack entry lets the back key undo the switch and return to the
                        // send screen, which triggers onBackStackChanged.
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else {
                        transaction.hide(freeSendFragment).show(themeSelectFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }

                    break;
            }
        }
    }

    @Override
    public void onThemeSelected(SendSongThemeManager.ThemeDownloadTask item) {
        if (freeSendFragment != null) {
            freeSendFragment.loadSdCardImage(item, false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the send screen is visible it decides how the back key is handled; otherwise the
        // default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && freeSendFragment != null && freeSendFragment.isVisible()) {
            return freeSendFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with request codes 10001, 501, 502, 503 or 10010 are forwarded; all
        // others are dropped.
        if (resultCode == RESULT_OK) {
            if ((requestCode == 10001 ||
                    requestCode == 501 ||
                    requestCode == 503 ||
                    requestCode == 502 ||
                    requestCode == 10010) && freeSendFragment != null) {
                freeSendFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackStackChanged() {
        // Once the picker is hidden, for example after back pops its entry, its pending request is
        // cancelled.
        if (themeSelectFragment != null && themeSelectFragment.isHidden()) {
            themeSelectFragment.cancelRequest();
        }
    }
}
