/*
 * A background-music selection list backed by a CollectMvLoader. It calls parseExtras with the
 * extras before building the loader, which takes the inherited requestInfo and selectInfo fields.
 */
package com.iflytek.ringres.mvselringlist;

import android.os.Bundle;

public class MvBgmSelByCollectListFragment extends AbstractMvBgmSelListFragment {

    @Override
    public com.iflytek.lib.view.ListLoader createListLoader(Bundle args, Bundle extras, com.iflytek.lib.view.stats.StatsInfo statsFromParent) {
        return createCollectLoader(args, extras, statsFromParent);
    }

    public CollectMvLoader createCollectLoader(Bundle args, Bundle extras, com.iflytek.lib.view.stats.StatsInfo statsFromParent) {
        parseExtras(extras);
        return new CollectMvLoader(getContext(), requestInfo, selectInfo, this, statsFromParent);
    }
}
