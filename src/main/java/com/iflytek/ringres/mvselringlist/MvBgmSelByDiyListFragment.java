/*
 * A background-music selection list backed by a DiyMvLoader. It calls parseExtras with the extras
 * before building the loader, which takes the inherited requestInfo and selectInfo fields.
 */
package com.iflytek.ringres.mvselringlist;

import android.os.Bundle;

public class MvBgmSelByDiyListFragment extends AbstractMvBgmSelListFragment {
    @Override
    public com.iflytek.lib.view.ListLoader createListLoader(Bundle args, Bundle extras, com.iflytek.lib.view.stats.StatsInfo statsFromParent) {
        return createDiyLoader(args, extras, statsFromParent);
    }

    public DiyMvLoader createDiyLoader(Bundle args, Bundle extras, com.iflytek.lib.view.stats.StatsInfo statsFromParent) {
        parseExtras(extras);
        return new DiyMvLoader(getContext(), requestInfo, selectInfo, this, statsFromParent);
    }
}
