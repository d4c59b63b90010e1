/*
 * Builds the change-MV list adapter over a one-item list and binds its first cell by hand. The
 * test then checks the item count, the MV name in the cell and the text of the change button. The
 * holder is created with a bare FrameLayout parent and view type 0, so no RecyclerView takes part.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.changemv;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizmine.changemv.ChangeMVPresenter;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.view.BaseFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The change-video-ring list: each cell shows its MV's name and the "set" button of the set mode. */
@RunWith(RobolectricTestRunner.class)
public class ChangeMVListAdapterTest {

    @Test
    public void aCellShowsItsMv() {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        FrescoHelper.initialize(RuntimeEnvironment.getApplication());
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        ArrayList<MVSimple> list = new ArrayList<>();
        MVSimple mv = new MVSimple();
        mv.id = "mv1";
        mv.name = "Sea";
        list.add(mv);
        // The adapter gets the activity, the list and a ChangeMVPresenter built on the same
        // activity. The ints and flags are not checked one by one; this combination yields the
        // setting label asserted last.
        ChangeMVListAdapter adapter = new ChangeMVListAdapter(activity, list,
                new ChangeMVPresenter(activity, activity, 1), 1, 1, true, false);

        // A bare FrameLayout serves as parent so the cell can be inflated outside a RecyclerView.
        // Type 0 is the only view type exercised.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);

        assertEquals(1, adapter.getItemCount());
        assertEquals("Sea", ((TextView) holder.itemView.findViewById(R.id.mv_name_tv)).getText().toString());
        // The button text is compared with the string resource rather than a literal.
        assertEquals(activity.getString(R.string.biz_mine_item_setting),
                ((TextView) holder.itemView.findViewById(R.id.change_mv_btn)).getText().toString());
    }
}
