package com.iflytek.ui.seekring;

import com.iflytek.ui.BaseTitleFragmentActivity;

/**
 * Adds nothing; title, layout and fragment all come from BaseTitleFragmentActivity.
 */
public class SeekRingAboutMeActivity extends BaseTitleFragmentActivity {
}
