/*
 * Screen for the ring library of one number. It works out the number once in onCreate, asks
 * CRManagerPresenter to load that library, and draws what the presenter reports through the
 * CRManagerView callbacks: loading indicator, message panel, ring list, refreshes and wait dialog.
 * Row actions from RingResAdapter go back to the presenter as delete and set-default requests for
 * the same number. Playback uses the base class's player; player start, player stop and
 * set-default results all repaint the list so the playing and default marks stay current.
 */
package com.iflytek.ui.fragment.crmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.fragment.BaseBLIVFragment;

import java.util.List;

/**
 * 我的彩铃管理：列出号码（extra_arg_phone_number）彩铃库中的彩铃，可试听、设为默认彩铃、删除。
 */
public class CRManagerFragment extends BaseBLIVFragment implements CRManagerContract.CRManagerView,
        RingResAdapter.RingResActionListener, View.OnClickListener {

    public static final String EXTRA_PHONE_NUMBER = "extra_arg_phone_number";

    private final CRManagerPresenter presenter = new CRManagerPresenter();
    private String phone;

    private ListView listView;
    private View loadingView;
    private View messageLayout;
    private ImageView messageImage;
    private TextView messageText;
    private boolean reloadOnMessageClick;
    private RingResAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The number is looked up in order: the fragment arguments, then the hosting
            // activity's intent, then the session's own caller number. If all three lack it, phone
            // stays null and is passed to the presenter as it is.
            phone = args.getString(EXTRA_PHONE_NUMBER);
        }
        if (phone == null && getActivity() != null) {
            phone = getActivity().getIntent().getStringExtra(EXTRA_PHONE_NUMBER);
        }
        if (phone == null && AppSession.getInstance().getConfigInfo() != null) {
            // opened from the "my page" entry: the logged-in user's own number
            phone = AppSession.getInstance().getConfigInfo().getCaller();
        }
        // The presenter gets its view before any request, so its answers have somewhere to go.
        presenter.setView(this);
        mLoc = "彩铃管理";
        mLocName = "彩铃管理";
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cr_manager_layout, container, false);
        listView = (ListView) view.findViewById(R.id.cr_list);
        loadingView = view.findViewById(R.id.cr_loading);
        messageLayout = view.findViewById(R.id.cr_message_layout);
        messageImage = (ImageView) view.findViewById(R.id.cr_message_img);
        messageText = (TextView) view.findViewById(R.id.cr_message_tv);
        messageLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public CharSequence getTitle() {
        return getString(R.string.cr_manager);
    }

    @Override
    protected void requestOrLoadData() {
        // Loads the library of the number chosen in onCreate.
        presenter.queryCrInLib(phone);
    }

    @Override
    public void onClick(View v) {
        // the load-failure message is tapped to load again
        if (v == messageLayout && reloadOnMessageClick) {
            presenter.queryCrInLib(phone);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Callbacks that arrive before createView find the views null and are ignored.
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showMessage(boolean shouldShow, String content, boolean confirmVis, int imageId) {
        if (messageLayout == null) {
            return;
        }
        // A tap on the panel reloads only when the panel is shown with its confirm part on. A tap
        // on a hidden panel or on a plain message does nothing.
        reloadOnMessageClick = shouldShow && confirmVis;
        messageLayout.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        messageText.setText(content);
        // Resource ids are positive, so 0 or a negative id means no picture and hides the image.
        if (imageId > 0) {
            messageImage.setVisibility(View.VISIBLE);
            messageImage.setImageResource(imageId);
        } else {
            messageImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRingList(List<RingResItem> ringList) {
        if (listView == null) {
            return;
        }
        // Any playing ring is stopped before the list is replaced, since its row position would no
        // longer match the new rows.
        stopPlayer();
        // Each list gets a new adapter; refreshRingList then repaints this adapter when items
        // change in place.
        adapter = new RingResAdapter(getContext(), ringList, this);
        listView.setAdapter(adapter);
        // A null or empty list hides the ListView.
        listView.setVisibility(ringList == null || ringList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void refreshRingList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** A request was sent: wait for its answer. */
    @Override
    public void onSuccess() {
        showWaitDialog(true, 0, 0);
    }

    /** The request answered. */
    @Override
    public void onFailure() {
        dismissWaitDialog();
    }

    @Override
    public void onDelete(RingResItem ringItem) {
        // The ring is deleted from the same number's library by its mMobileMusicID.
        presenter.deleteCrInLib(phone, ringItem.mMobileMusicID);
    }

    @Override
    public void onSetColorRing(RingResItem ringItem) {
        presenter.setDefaultCr(phone, ringItem);
    }

    /** A row or its play button: plays the row's ring, or stops it when it is the one playing. */
    @Override
    public void onItemClick(int position) {
        List<RingResItem> list = presenter.getRingResList();
        // The position indexes the presenter's list. A tap before any list exists and a tap out of
        // range are both ignored.
        if (adapter == null || list == null || position < 0 || position >= list.size()) {
            return;
        }
        playOrStop(list.get(position), position);
        // The adapter is told the current row and the current playable item so it can draw the
        // playing state. mCurPlayItem is read after playOrStop has changed it.
        adapter.playingPosition = position;
        adapter.playingItem = mCurPlayItem;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected String formatAudioCacheFileName(Object obj) {
        return formatPlayCacheFileByRingItem((RingResItem) obj);
    }

    @Override
    protected PlayableItem createPlayableItem(Object obj, String fmtStr) {
        return createPlayableItemByRingItem((RingResItem) obj, fmtStr);
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem other, int category, int index) {
        // An item counts as the same only when it is the very same object at the current index, so
        // the same ring at another row counts as a different item.
        return item != null && item == other && index == mCurPlayIndex;
    }

    @Override
    protected void onPlayerStarted() {
        refreshRingList();
    }

    @Override
    protected void onPlayerStopped() {
        refreshRingList();
    }

    @Override
    public void notifySetColorRingAdapter() {
        refreshRingList();
    }

    @Override
    public void onDestroy() {
        // The player is stopped and the presenter drops its view before the base class tears the
        // fragment down.
        stopPlayer();
        presenter.detachView();
        super.onDestroy();
    }
}
