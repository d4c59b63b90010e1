/*
 * Lets the user pick contacts for the no-disturb white list and hands the picks back to the
 * calling activity. Contacts come from ContactDataManager's cached list or, when that is empty,
 * from a ContactFetcherHelper fetch. mInitPYTask then indexes them by number and pinyin prefix,
 * preselects numbers already in the PhoneNoDisturb white map, and feeds the list to the UI in
 * batches through mHandler. Search text goes to ContactFilterThread2, whose results return through
 * onFilterResult and FILTER_CONTACTS_COMPLETE. Selections live in mSelMap, keyed by list position,
 * and are returned as the WHITE_LIST extra when the right action-bar button is pressed.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.AlphabetView;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.TipDialog;
import com.iflytek.ipc.kyremoteservice.nodisturb.NoDisturbLocalManager;
import com.iflytek.ipc.kyremoteservice.nodisturb.PhoneNoDisturb;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.base.ActionBarCallback;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.ui.fragment.adapter.SilenceContactAdapter;
import com.iflytek.ui.helper.ContactFilterThread2;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.ContactFetcherHelper;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactNameIndex;
import com.iflytek.utility.ScreenInfo;
import com.iflytek.utility.SingleNumContactInfo;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectSilenceContactFragment extends BaseFragment implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, ActionBarCallback, ContactFilterThread2.FilterResultListener{
    private EditText mEditText;
    private TextView mTxtOverlay;
    private AlphabetView mIndexBar;
    private View mClearView;
    private ListView mListView;
    private SilenceContactAdapter mAdapter;
    /**
     * Full contact list; its indices are the positions used as keys in mSelMap and
     * mNumberIndexMap, and when the cached list is used its elements are the same objects that
     * ContactDataManager holds.
     */
    private List<SingleNumContactInfo> mContactList;
    /**
     * List the adapter currently shows: filled batch by batch during init, swapped for filter
     * results, and set back to mContactList by reinitList.
     */
    private List<SingleNumContactInfo> mCurrentList;
    private ContactFilterThread2 mContactFilter;
    /**
     * Message codes sent to mHandler by mInitPYTask and onFilterResult.
     */
    private final int INIT_ONE_GROUP_CONTACTS = -100;
    private final int INIT_LAST_GROUP_CONTACTS = -101;
    private final int FILTER_CONTACTS_COMPLETE = -102;
    private final int SHOW_OK_BUTTON_FALSE = -103;
    private final int SHOW_OK_BUTTON_TRUE = -104;
    
    /**
     * Pinyin prefix to first position in the full list. It is built once by mInitPYTask and
     * restored by reinitList, while mPosMap is rebuilt for every filter result and so cannot serve
     * the unfiltered list.
     */
    private Map<String, Integer> mInitPosMap = new HashMap<String, Integer>();
    private Map<String, Integer> mPosMap = new HashMap<String, Integer>();
    /**
     * Set once mInitPYTask has finished indexing. It is written from the task and read by UI
     * callbacks, which ignore index-bar touches, row clicks and search text until it is true.
     */
    private volatile boolean mPYInited = false;
    private View mEmptyTV;
    /**
     * Must be posted only after mContactList is filled and mCurrentList is allocated, because the
     * task reads the former and its batch messages append to the latter.
     */
    private Runnable mInitPYTask = new Runnable(){
        @Override
        public void run() {
            int size = mContactList.size();
            PhoneNoDisturb phoneNoDisturb = NoDisturbLocalManager.getInstance().getPhoneNoDisturb();
            // mHasWhite is true when the white map is null or empty; in that case no contact is
            // preselected and mSelMap stays empty.
            boolean mHasWhite = phoneNoDisturb.mWhiteMap == null || phoneNoDisturb.mWhiteMap.isEmpty();
            if (mHasWhite) {
                mHandler.sendEmptyMessage(SHOW_OK_BUTTON_FALSE);
            }else {
                mHandler.sendEmptyMessage(SHOW_OK_BUTTON_TRUE);
            }
            
            SingleNumContactInfo contact = null;
            ArrayList<SingleNumContactInfo> subList = new ArrayList<SingleNumContactInfo>(10);
            for (int i = 0; i < size; i++) {
                contact = mContactList.get(i);
                ArrayList<Integer> pos = null;
                // Collects every position that shares this number; for example, two contacts with
                // the same number at 3 and 7 give [3, 7].
                if (mNumberIndexMap.containsKey(contact.mNumber)) {
                    pos = mNumberIndexMap.get(contact.mNumber);
                }
                if (pos == null) {
                    pos = new ArrayList<Integer>();
                }
                pos.add(i);
                mNumberIndexMap.put(contact.mNumber, pos);
                if (!mHasWhite) {
                    if (phoneNoDisturb.mWhiteMap.containsKey(contact.getPhoneNumber())) {
                        contact.mSelected = true;
                        // For a repeated number the entry stays under the first position and the
                        // names are merged: 'Ann' at 3 and 'Bob' at 7 become one entry at key 3
                        // named 'Ann/Bob'.
                        if (pos.size() > 1) {
                            SingleNumContactInfo oldInfo = mSelMap.get(pos.get(0));
                            SingleNumContactInfo updateInfo = new SingleNumContactInfo();
                            updateInfo.mNumber = oldInfo.mNumber;
                            updateInfo.mName = oldInfo.mName + "/" + contact.mName;
                            mSelMap.put(pos.get(0), updateInfo);
                        }else {
                            mSelMap.put(i, contact);
                        }
                    }
                    contact.mHasSetRing = false;
                }
                ContactNameIndex.addContact(contact.mName, contact);
                String py = contact.mNamePinYinPrefix;
                // Blank prefixes are grouped under '#'. Only the first position of each prefix is
                // kept, in both maps, so the index bar jumps to the top of the group.
                if (StringUtils.isBlank(py)) {
                    py = "#";
                }
                if (!mPosMap.containsKey(py)) {
                    mPosMap.put(py, i);
                    mInitPosMap.put(py, i);
                }

                subList.add(contact);
                // Sends a batch when i is 10, 20 and so on, but never at the last element, so the
                // final batch is never empty. With 25 contacts the batches are 0–10 (11 items) and
                // 11–20, then 21–24 goes as INIT_LAST_GROUP_CONTACTS. With 11 contacts, all of
                // them go in the last batch.
                if (i > 0 &&  i % 10 == 0 && i < size - 1) {
                    mHandler.sendMessage(mHandler.obtainMessage(INIT_ONE_GROUP_CONTACTS, subList));
                    subList = new ArrayList<SingleNumContactInfo>(10);
                    if (i < size - 1) {
                        subList = new ArrayList<SingleNumContactInfo>(10);
                    }
                }
            }
            
            // Rewrites the white map from mSelMap with its keys sorted, so the LinkedHashMap keeps
            // list order and merged names replace the stored ones.
            if (mSelMap != null) {
                List<Integer> keyList = new ArrayList<Integer>(mSelMap.keySet());
                Collections.sort(keyList);
                LinkedHashMap<String,String> selMap = new LinkedHashMap<String,String>();
                SingleNumContactInfo info = null;
                for (Integer key : keyList) {
                    info = mSelMap.get(key);
                    selMap.put(info.mNumber, info.mName);
                } 
                
                if (phoneNoDisturb != null) {
                    if (phoneNoDisturb.mWhiteMap == null) {
                        phoneNoDisturb.mWhiteMap = new LinkedHashMap<String, String>();
                    }
                    phoneNoDisturb.mWhiteMap.clear();
                    phoneNoDisturb.mWhiteMap.putAll(selMap);
                }
            }

            // Set before the last batch is sent so that touches work as soon as the final group
            // lands; INIT_LAST_GROUP_CONTACTS sets it again on the handler side.
            mPYInited = true;
            if (!subList.isEmpty()) {
                mHandler.sendMessage(mHandler.obtainMessage(INIT_LAST_GROUP_CONTACTS, subList));
            }
        }
    };
    
    /**
     * Selected entries, keyed by the position in mContactList of the first contact with that
     * number; each value is the contact itself or a new info holding the merged names.
     */
    private HashMap<Integer, SingleNumContactInfo> mSelMap = new HashMap<Integer, SingleNumContactInfo>();
    /**
     * Phone number to every position in mContactList that carries it, used to keep contacts
     * sharing a number selected together.
     */
    private HashMap<String, ArrayList<Integer>> mNumberIndexMap = new HashMap<String, ArrayList<Integer>>();
    
    public SelectSilenceContactFragment() {
        super();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContactList = new ArrayList<SingleNumContactInfo>();
    }
    
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Rebuilds mPosMap for the filtered list so the index bar jumps within the results,
            // then swaps the list into the adapter in a posted runnable.
            case FILTER_CONTACTS_COMPLETE:
                final List<SingleNumContactInfo> list = (List<SingleNumContactInfo>)msg.obj;
                // An empty result hides the list and shows the empty view; the adapter keeps its
                // previous list.
                if (list.isEmpty()) {
                    mEmptyTV.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }else {
                    int size = list.size();
                    mPosMap.clear();
                    for (int i = 0; i < size; i++) {
                        String mNamePinYinPrefix = list.get(i).mNamePinYinPrefix;
                        if (StringUtils.isBlank(mNamePinYinPrefix)) {
                            mNamePinYinPrefix = "#";
                        }
                        if (!mPosMap.containsKey(mNamePinYinPrefix)) {
                            mPosMap.put(mNamePinYinPrefix, i);
                        }
                    }
                    
                    mHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            mCurrentList = list;
                            mAdapter.setContacts(mCurrentList);
                            mAdapter.numberIndexMap = mPosMap;
                            mListView.setSelection(0);
                        }
                    });
                }
                break;
            // Final batch: closes the wait dialog shown by initContact and creates the adapter if
            // no earlier batch did, which is the case for lists of 11 or fewer.
            case INIT_LAST_GROUP_CONTACTS:
                dismissWaitDialog();
                mPYInited = true;
                mCurrentList.addAll((List<SingleNumContactInfo>)msg.obj);
                if (mAdapter == null) {
                    mAdapter = new SilenceContactAdapter(mActivity, mCurrentList, mPosMap);
                    mListView.setAdapter(mAdapter);
                }else {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            // Intermediate batch: the first one creates the adapter over mCurrentList and later
            // ones only refresh it.
            case INIT_ONE_GROUP_CONTACTS:
                mCurrentList.addAll((List<SingleNumContactInfo>)msg.obj);
                if (mListView != null) {
                    if (mAdapter == null) {
                        mAdapter = new SilenceContactAdapter(mActivity, mCurrentList, mPosMap);
                        mListView.setAdapter(mAdapter);
                    }else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View contentView = inflater.inflate(R.layout.silence_contact_layout, null); 
        mListView = (ListView) contentView.findViewById(R.id.contact_list);
        mTxtOverlay = (TextView) contentView.findViewById(R.id.index_char);
        mIndexBar = (AlphabetView) contentView.findViewById(R.id.sideBar);
        mIndexBar.setAlphabet(AlphabetView.ALPHABET);
        // Jumps to the first row for the touched letter using whichever map the adapter holds, so
        // it works for both the full and the filtered list; a letter missing from the map leaves
        // position at -1 and nothing moves.
        mIndexBar.setOnTouchLetterChangedListener(new AlphabetView.TouchLetterChangedListener() {
            @Override
            public void onTouchLetterChangedListener(String t, int y) {
                if (mAdapter != null && mPYInited) {
                    mTxtOverlay.setVisibility(View.VISIBLE);
                    mTxtOverlay.setText(t);
                    mTxtOverlay.clearAnimation();
                    SilenceContactAdapter adapter = mAdapter;
                    int position = -1;
                    if (adapter.numberIndexMap.containsKey(t)) {
                        position = adapter.numberIndexMap.get(t);
                    }
                    if (position >= 0) {
                        mListView.setSelection(position);
                    }
                }
            }
        });
        mIndexBar.setOnTouchLetterReleasedListener(new AlphabetView.TouchLetterReleasedListener() {
            
            @Override
            public void onTouchLetterReleasedListener() {
                // Fades the letter overlay over 1000 ms; fill-after holds the faded state until
                // the next touch clears the animation.
                Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.psbase_alpha_out_300ms);
                anim.setDuration(1000);
                anim.setFillAfter(true);
                mTxtOverlay.startAnimation(anim);
            }

        });
        mEditText = (EditText) contentView.findViewById(R.id.edit);
        mClearView = contentView.findViewById(R.id.clear_edit);
        mEmptyTV = contentView.findViewById(R.id.search_result_empty_tv);
        mEditText.addTextChangedListener(this);
        mListView.setOnItemClickListener(this);
        mClearView.setOnClickListener(this);
        // Contacts are loaded last, after the list and empty views are bound, because the handler
        // callbacks use them.
        initContact();
        return contentView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sizes the root view to the screen height minus the title height; for example, a 1920 px
        // screen with a 144 px title gives 1776 px. This is skipped when the size or the layout
        // params are missing.
        ScreenInfo.ScreenSize screenSize = ScreenInfo.getScreenSize(getContext());
        if (screenSize!=null && screenSize.height>0) {
            ViewGroup.LayoutParams lps = view.getLayoutParams();
            if (lps!=null) {
                int actionBarHeightPx = getContext().getResources().getDimensionPixelSize(R.dimen.title_height); 
                lps.height = screenSize.height - actionBarHeightPx;
                view.setLayoutParams(lps);
            }
        }
    }
    
    @Override
    public CharSequence getTitle() {
        return "请选择联系人";
    }
    
    private void initContact(){
        ContactDataManager dataManager = ContactDataManager.getInstance();
        
        // A null or empty cached list means contacts must be fetched; otherwise the cached list is
        // copied and indexed directly.
        boolean sync = dataManager.contactList == null || dataManager.contactList.isEmpty();
        if (sync) {
            ContactDataManager.getInstance();
            if (ContactDataManager.hasContactPermission(mActivity)) {
                getContactInfo();
            }else {
                // Without permission a tip is shown first, and the fetch runs once that tip is
                // dismissed.
                TipDialog tipDialog = new TipDialog(mActivity, null, getString(R.string.contact_permission_tip), false);
                tipDialog.dismissListener = new TipDialog.TipDismissListener() {
                    
                    @Override
                    public void onTipDismiss() {
                        getContactInfo();
                    }
                };
                tipDialog.show();
                return;
            }
        }else {
            mContactList.addAll(ContactDataManager.getInstance().contactList);
            mContactFilter = new ContactFilterThread2(mContactList, this);
            mCurrentList = new ArrayList<SingleNumContactInfo>(mContactList.size());
            CacheForEverHelper.postTask(mInitPYTask);
            // This wait dialog is closed when the INIT_LAST_GROUP_CONTACTS message arrives.
            showWaitDialog(false, -1, -1);
        }
    }
    
    /**
     * Fetches single-number contacts behind a WaitDialog, and cancelling the dialog flags the
     * fetcher as cancelled. The result is handled on the UI thread: ContactDataManager is
     * reloaded, and a non-empty list replaces mContactList and starts mInitPYTask, while a null or
     * empty list only shows a toast.
     */
    private void getContactInfo(){
        final ContactFetcherHelper fetcherHelper = new ContactFetcherHelper();
        final WaitDialog dialog = new WaitDialog(mActivity,-1);
        fetcherHelper.fetch(mActivity, true, new ContactFetcherHelper.FetchCallback() {
            
            @Override
            public void onFetcherSingleNubContactsComplete(final List<SingleNumContactInfo> list) {
                mActivity.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        ContactDataManager.getInstance();
                        ContactDataManager.reloadContacts(mActivity);
                        dialog.dismiss();
                        if (list != null && list.size() > 0) {
                            mContactList.clear();
                            mContactList.addAll(list);
                            mContactFilter = new ContactFilterThread2(mContactList, SelectSilenceContactFragment.this);
                            mCurrentList = new ArrayList<SingleNumContactInfo>(mContactList.size());
                            CacheForEverHelper.postTask(mInitPYTask);
                        }else {
                            toast("未获取到联系人");
                        }
                    }
                });
            }

            @Override
            public void onFetcherContactsComplete(List<ContactInfo> contacts) {
                
            }
        });
        
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                fetcherHelper.cancelled = true;
            }
        });
        
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The tapped row belongs to mCurrentList, which may be a filtered list, so on deselect the
        // item's position is looked up in the full list to find its mSelMap key.
        if (mPYInited && arg2 <= mCurrentList.size()) {
            SingleNumContactInfo item = mCurrentList.get(arg2);
            item.mSelected = !item.mSelected;
            if (item.mSelected) {
                // 一个号码关联多个联系人时，对mSelMap作出调整
                updateSelMapValue(item);
            }else {
                mSelMap.remove(mContactList.indexOf(item));
            }
            /**同一号码对应的所有联系人同步选中状态*/
            if (mNumberIndexMap != null && mNumberIndexMap.containsKey(item.mNumber)) {
                ArrayList<Integer> positions = mNumberIndexMap.get(item.mNumber);
                // On deselect the merged entry stored under the first position of the number is
                // removed as well.
                if (!item.mSelected && !positions.isEmpty()) {
                    mSelMap.remove(positions.get(0));
                }
                SingleNumContactInfo temp = null;
                for (Integer integer : positions) {
                    temp = mContactList.get(integer);
                    temp.mSelected = item.mSelected;
                }
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Replaces every mSelMap entry for the item's number with a single entry under the first
     * position, whose name joins all sharing contacts with '/'. Positions [2, 5] named 'Ann' and
     * 'Bob' give key 2 with 'Ann/Bob' and no key 5. A number with one position stores a new info
     * under its own index.
     */
    private void updateSelMapValue(SingleNumContactInfo item){
        if (mNumberIndexMap != null && mNumberIndexMap.containsKey(item.mNumber)) {
            ArrayList<Integer> positions = mNumberIndexMap.get(item.mNumber);
            if (positions != null && !positions.isEmpty()) {
                SingleNumContactInfo info = new SingleNumContactInfo();
                info.mNumber = item.mNumber;
                String mergeName = "";
                int size = positions.size();
                int pos = -1;
                for (int i = 0; i < positions.size(); i++) {
                    pos = positions.get(i);
                    mergeName += mContactList.get(pos).mName;
                    if (i < size -1) {
                        mergeName += "/";
                    }
                    mSelMap.remove(pos);
                }
                info.mName = mergeName;
                mSelMap.put(positions.get(0), info);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mClearView) {
            mEditText.setText("");
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button follows the text even before indexing ends; filtering waits for
        // mPYInited.
        String text = mEditText.getText().toString();
        if (StringUtils.isBlank(text)) {
            mClearView.setVisibility(View.GONE);
        }else {
            mClearView.setVisibility(View.VISIBLE);
        }
        if (!mPYInited) {
            return;
        }
        if (StringUtils.isBlank(text)) {
            mClearView.setVisibility(View.GONE);
            reinitList();
        }else {
            mEmptyTV.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mClearView.setVisibility(View.VISIBLE);
            ContactFilterThread2 mContactFilter = this.mContactFilter;
            // Creates the filter thread's handler on its looper on first use, then sends message
            // 100 with the upper-cased, trimmed key; the result comes back through onFilterResult.
            if (mContactFilter.handler == null) {
                mContactFilter.handler = mContactFilter.new FilterHandler(mContactFilter.getLooper());
            }
            if (StringUtils.isBlank(text)) {
                mContactFilter.listener.onFilterResult(mContactFilter.contacts);
                
            }else {
                String key = text.toUpperCase().trim();
                Message msg = mContactFilter.handler.obtainMessage(100, key);
                mContactFilter.handler.sendMessage(msg);
            }
        }
    }
    
    /**
     * Restores the full list and the initial index map, since mPosMap may still hold positions
     * from the last filter result.
     */
    private void reinitList(){
        if (mContactList != null) {
            mCurrentList = mContactList;
            if (mAdapter == null) {
                mAdapter = new SilenceContactAdapter(mActivity, mCurrentList, mInitPosMap);
            }else {
                mAdapter.numberIndexMap = mInitPosMap;
                mAdapter.setContacts(mCurrentList);
            }
            mEmptyTV.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClickRightTv() {
        // Returns mSelMap as the WHITE_LIST extra with RESULT_OK; a usage event is logged only
        // when at least one entry is selected.
        Intent intent = new Intent();
        intent.putExtra("WHITE_LIST", mSelMap);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
        if (mSelMap != null && mSelMap.size() > 0) {
            StatHelper.getInstance().onEvent("3", null, null);
        }
    }

    @Override
    public CharSequence getRightButtonTv() {
        return "确定";
    }
    
    /**
     * Clears the selection flag on every contact. These objects can be shared with
     * ContactDataManager's cached list, so the flags would otherwise carry into the next use of
     * that list.
     */
    private void recordData(){
        if (mContactList != null && !mContactList.isEmpty()) {
            for (SingleNumContactInfo contactInfo : mContactList) {
                contactInfo.mSelected = false;
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onDestroy() {
        recordData();
        super.onDestroy();
    }

    @Override
    public void onFilterResult(List<SingleNumContactInfo> list) {
        // Ignores a result that is the very list the adapter already shows, and drops any pending
        // result so that only the newest one is applied.
        List<SingleNumContactInfo> contacts = mAdapter.contacts;
        if (contacts == null || contacts != list) {
            mHandler.removeMessages(FILTER_CONTACTS_COMPLETE);
            mHandler.sendMessage(mHandler.obtainMessage(FILTER_CONTACTS_COMPLETE, list));
        }
    }
    
}
