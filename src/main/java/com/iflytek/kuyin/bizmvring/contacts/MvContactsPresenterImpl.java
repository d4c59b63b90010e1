/*
 * Drives a contact list screen for setting MV rings. It starts loading through ContactsModel,
 * which reports contacts back through onLoadedContact, with isOver marking the final delivery.
 * Each delivery is posted to the main thread, appended to the model and shown as either the search
 * result or the list for the current fragment type. The presenter's shared state is the fragment
 * type, the search flag, the search key and the last shown list. filterContacts acts only after
 * onClickSearch, and picking a contact opens a detail page whose result writes a ring path and
 * name onto that item.
 */
package com.iflytek.kuyin.bizmvring.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.kuyin.bizmvbase.detail.MvDetailContactItem;
import com.iflytek.kuyin.bizmvring.contacts.detail.MvContactDetailFragment;
import com.iflytek.kuyin.bizringbase.setringspecial.contact.BasePresenter;
import com.iflytek.kuyin.bizringbase.setringspecial.contact.ContactListPresenter;
import com.iflytek.kuyin.bizringbase.setringspecial.contact.ContactListView;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.inter.ActivityResultCallback;

import java.util.List;

public class MvContactsPresenterImpl implements BasePresenter<MvDetailContactItem>, ContactListPresenter<MvDetailContactItem> {
    private static final String TAG = "MvContactsPresenterImpl";

    private Context mContext;
    private Handler mHandler;
    private ContactListView mView;
    private ContactsModel mModel;

    /**
     * Defaults to type 2. onKeyBackPressed treats types 1 and 2 as closing the screen and returns
     * types 3 and 4 to type 2.
     */
    private int mCurFragmentType = 2;
    /**
     * Holds the last list handed to the view; onLoadedContact compares it by reference to choose
     * between a refresh and a full re-set.
     */
    private List<MvDetailContactItem> mShowingList;

    private boolean mIsSearching = false;
    private String mCurSearchKey;

    public MvContactsPresenterImpl(Context context, ContactListView mView) {
        this.mContext = context;
        this.mView = mView;
        this.mModel = new ContactsModel(this);
        // Bound to the main looper so that model callbacks always update the view on the UI
        // thread.
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void startFetchContactList() {
        mView.showLoading();
        mModel.loadContacts(mContext);
    }

    @Override
    public void filterContacts(String searchKey) {
        // Ignored unless search mode is on. An empty key shows the full list of the current type
        // instead of running a search.
        if (mIsSearching) {
            mCurSearchKey = searchKey;
            if (TextUtils.isEmpty(searchKey)) {
                mShowingList = mModel.getContactsByType(mCurFragmentType);
            } else {
                mShowingList = mModel.searchContacts(mCurFragmentType, searchKey);
            }
            mView.showContactList(mCurFragmentType, mShowingList, searchKey);
        }
    }

    @Override
    public void onClickContactItem(final MvDetailContactItem item, String item_op, String event_track) {
        // Only a RESULT_OK return updates the item in place from the "path" and "name" extras,
        // then tells the model and refreshes the list without replacing it.
        MvContactDetailFragment.start(mContext, item, new ActivityResultCallback() {
            @Override
            public void execute(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    item.mRingPath = data.getStringExtra("path");
                    item.mRingName = data.getStringExtra("name");
                    mModel.updateContactRings();
                    mView.refreshList();
                }
            }
        });
    }

    @Override
    public void cancelFetchContacts() {
        if (mModel != null) {
            mModel.cancelLoad();
        }
    }

    @Override
    public void setFragmentType(int type) {
        this.mCurFragmentType = type;
        mView.updateFragmentType(type);
        // Switching type always replaces the shown list and passes a null search key to the view.
        mShowingList = mModel.getContactsByType(mCurFragmentType);
        mView.showContactList(mCurFragmentType, mShowingList, null);
    }

    @Override
    public void onClickSearch() {
        mIsSearching = true;
        mView.setSearchMode(true);
    }

    /**
     * 搜索中则退出搜索；类型1、2关闭页面，类型3、4回到类型2.
     */
    @Override
    public void onKeyBackPressed() {
        if (mIsSearching) {
            mModel.clearSearchResult();
            mView.setSearchMode(false);
            mIsSearching = false;
        } else if (2 == mCurFragmentType || 1 == mCurFragmentType) {
            // Loading is cancelled before the host activity finishes; this step casts mView to
            // BaseFragment, so the view must be one.
            mModel.cancelLoad();
            ((BaseFragment) mView).getActivity().finish();
        } else if (3 == mCurFragmentType || 4 == mCurFragmentType) {
            setFragmentType(2);
        }
    }

    @Override
    public void onLoadedContact(final boolean isOver, final List<MvDetailContactItem> contacts) {
        // If the view is not attached when a delivery arrives, that batch is dropped and never
        // appended to the model.
        if (mView != null && mView.isViewAttached()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Appends the batch first, then updates the filtered lists with just this
                    // batch using the current search flag, type and key, before the list to show
                    // is read.
                    mModel.appendContacts(isOver, contacts);
                    mModel.updateFilteredLists(contacts, mIsSearching, mCurFragmentType, mCurSearchKey);

                    List<MvDetailContactItem> showingList;
                    if (mIsSearching) {
                        //如果当前在搜索，每次都显示全部搜索列表
                        showingList = mModel.getSearchResult();
                    } else {
                        showingList = mModel.getContactsByType(mCurFragmentType);
                    }

                    // An empty list shows the empty view only on the final delivery, outside
                    // search, and for types other than 3 and 4; otherwise loading is simply
                    // dismissed.
                    if (ListUtils.isEmpty(showingList)) {
                        //只有在加载完之后、不在搜索且类型不是3、4时才提示没有联系人
                        if (isOver && !mIsSearching
                                && mCurFragmentType != 3
                                && mCurFragmentType != 4) {
                            mView.showEmptyView();
                        }
                    } else {
                        //如果要显示的列表跟之前显示的列表完全一样，不重新设置
                        if (showingList == mShowingList && !ListUtils.isEmpty(mShowingList)) {
                            mView.refreshList();
                        } else {
                            mView.showContactList(mCurFragmentType, showingList, mCurSearchKey);
                        }
                    }

                    // The list is stored even when empty, so the next delivery compares against
                    // it.
                    mShowingList = showingList;
                    mView.dismissLoading();
                }
            });
        }
    }
}
