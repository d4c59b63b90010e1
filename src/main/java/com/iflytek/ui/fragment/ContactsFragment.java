/*
 * Shows the phone's contacts with each one's call ring, loaded through ContactsFetcher when the
 * base fragment runs its async action. The fetcher reports back on its own thread, so the result
 * is posted to mHandler before mContacts and the adapter change. Tapping a row opens
 * SelectRingActivity for that contact, and only a RESULT_OK return reloads the whole list. The
 * single empty view shows the loading text while a fetch runs and the "no contacts" text
 * afterwards.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.setring.SelectRingActivity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactsFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人铃声：列出手机联系人和各自的来电铃声；点一个联系人打开选铃页（来电铃声，带上该联系人），
 * 设好后回来重新读取。
 */
public class ContactsFragment extends BaseFragment implements ContactsFetcher.GetContactsListener,
        AdapterView.OnItemClickListener {

    /**
     * Request code for the select ring page; onActivityResult reloads only for results that carry
     * this code.
     */
    private static final int REQUEST_SELECT_RING = 1001;

    private ListView mListView;
    private TextView mEmptyView;
    private ContactsFetcher mFetcher;
    /**
     * Read directly by ContactAdapter, so it is only changed inside the runnable posted to the UI
     * thread, each time followed by notifyDataSetChanged.
     */
    private final List<ContactInfo> mContacts = new ArrayList<ContactInfo>();
    private final ContactAdapter mAdapter = new ContactAdapter();

    /** The page, with {@code locParent} as the statistics location it was opened from. */
    public static ContactsFragment getInstance(String locParent) {
        ContactsFragment fragment = new ContactsFragment();
        Bundle args = new Bundle();
        // onCreate reads this same "tag_loc" key back, and onItemClick passes the value on to the
        // select ring page.
        args.putString("tag_loc", locParent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the page is built without getInstance; mLoc is then null.
        mLoc = getArguments() != null ? getArguments().getString("tag_loc") : null;
        mLocName = "联系人铃声";
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contacts_ring_layout, container, false);
        mListView = (ListView) view.findViewById(R.id.contacts_list);
        mEmptyView = (TextView) view.findViewById(R.id.contacts_empty);
        // The adapter is attached while mContacts is still empty, so the list shows nothing until
        // the first fetch completes.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public CharSequence getTitle() {
        return getString(R.string.mine_tab_contacts);
    }

    @Override
    protected void onAsyncAction() {
        loadContacts();
    }

    private void loadContacts() {
        // Loading runs again after each ring change, so a fetch still under way from an earlier
        // load is cancelled before a new fetcher starts.
        if (mFetcher != null) {
            mFetcher.cancel();
        }
        // The loading text stays up until onGetContactsComplete swaps in the empty text or hides
        // the view.
        mEmptyView.setText(R.string.contacts_loading);
        mEmptyView.setVisibility(View.VISIBLE);
        mFetcher = new ContactsFetcher(mActivity, this);
        mFetcher.getPhoneContacts();
    }

    /** Runs on the fetcher's thread. */
    @Override
    public void onGetContactsComplete(final List<ContactInfo> infos) {
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                mContacts.clear();
                // A null result is treated as no contacts, so the empty text shows.
                if (infos != null) {
                    mContacts.addAll(infos);
                }
                mAdapter.notifyDataSetChanged();
                mEmptyView.setText(R.string.contacts_empty);
                // The empty text is set even when the view is hidden, so the loading text never
                // stays behind.
                mEmptyView.setVisibility(mContacts.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter positions map straight onto mContacts, because the list has no header views.
        ContactInfo contact = mAdapter.getItem(position);
        Intent intent = new Intent(mActivity, SelectRingActivity.class);
        intent.putExtra("type", 1);
        // putExtra only takes a ContactInfo here if it is Parcelable or Serializable.
        intent.putExtra("contact", contact);
        intent.putExtra("tag_loc", mLoc);
        startActivityForResult(intent, REQUEST_SELECT_RING, R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // isAdded() is checked because the reload touches mEmptyView and mActivity, which a
        // detached page cannot use; a cancelled selection leaves the list as it is.
        if (requestCode == REQUEST_SELECT_RING && resultCode == Activity.RESULT_OK && isAdded()) {
            loadContacts();
        }
    }

    @Override
    public void onDestroy() {
        // Stops any running fetch when the page is destroyed and drops the reference, so onDestroy
        // can run more than once.
        if (mFetcher != null) {
            mFetcher.cancel();
            mFetcher = null;
        }
        super.onDestroy();
    }

    /**
     * Reads mContacts directly rather than through a copy, and item ids are just positions.
     */
    private final class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mContacts.size();
        }

        @Override
        public ContactInfo getItem(int position) {
            return mContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates a row only when the list has none to recycle.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_ring_item, parent, false);
            }
            // The name falls back to the number, and the ring falls back to the default-ring text
            // when the contact has no ring of its own.
            ContactInfo contact = mContacts.get(position);
            ((TextView) convertView.findViewById(R.id.contact_name)).setText(
                    contact.mName != null ? contact.mName : contact.mNumber);
            ((TextView) convertView.findViewById(R.id.contact_ring)).setText(
                    contact.mRingName != null ? contact.mRingName : getString(R.string.contacts_default_ring));
            return convertView;
        }
    }
}
