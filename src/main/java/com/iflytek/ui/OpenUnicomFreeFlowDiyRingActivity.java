/*
 * Hosts the Unicom free-flow DIY ring offer page: the activity supplies a PageFragment, which
 * creates an OpenUnicomFreeFlowDiyRingViewEntity bound to the hosting activity.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.viewentity.EntityFragment;
import com.iflytek.ui.viewentity.OpenUnicomFreeFlowDiyRingViewEntity;

/**
 * The page that opens the Unicom free-flow DIY ring offer (OpenUnicomFreeFlowDiyRingViewEntity).
 */
public class OpenUnicomFreeFlowDiyRingActivity extends BaseTitleFragmentActivity {

    @Override
    protected BaseFragment getFragment(Intent intent) {
        // Launch extras are not forwarded; the fragment gets no arguments from here.
        return new PageFragment();
    }

    /** Hosts the page's view entity. */
    public static class PageFragment extends EntityFragment<OpenUnicomFreeFlowDiyRingViewEntity> {
        @Override
        protected OpenUnicomFreeFlowDiyRingViewEntity createEntity(AnimationActivity activity, Bundle args) {
            // args is unused; the entity is built from the activity and app() alone.
            return new OpenUnicomFreeFlowDiyRingViewEntity(activity, app(), activity);
        }
    }
}
