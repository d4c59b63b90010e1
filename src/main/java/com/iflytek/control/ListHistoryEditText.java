package com.iflytek.control;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.utility.KeyWordHistory;

import java.lang.ref.WeakReference;

/**
 * 搜索输入框：输入的文字交给 TextChangeListener（去请求联想词），联想词显示在页面给出的
 * ListView 里（setAdapterView），点一条交给 setOnItemClickListener 的监听。
 * 用户在输入时（文字达到 threshold 个字）联想列表处于打开状态；收起后，迟到的联想结果不再把它打开。
 * saveHistory 把正在输入的词存进搜索历史（KeyWordHistory）。
 */
public class ListHistoryEditText extends EditText {

    /** Told the text before and after each change. */
    public interface TextChangeListener {
        void beforeEditTextChange(String text);

        void afterEditTextChange(String text);
    }

    public interface OnTextChangedListener extends TextChangeListener {
    }

    /** The box the user typed in last; the static saveHistory works on it. */
    private static WeakReference<ListHistoryEditText> sInputting;

    private ListView mAdapterView;
    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mItemClickListener;
    private TextChangeListener mTextChangeListener;
    private int mThreshold = 1;
    private boolean mAlwaysShowHistory;
    /** True while the user is typing: the list may be opened; false once it is closed. */
    private boolean mInputActive;

    public ListHistoryEditText(Context context) {
        super(context);
        init();
    }

    public ListHistoryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListHistoryEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mTextChangeListener != null) {
                    mTextChangeListener.beforeEditTextChange(s.toString());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                sInputting = new WeakReference<ListHistoryEditText>(ListHistoryEditText.this);
                if (text.trim().length() == 0) {
                    dismissDropDown();
                } else if (mAlwaysShowHistory || text.trim().length() >= mThreshold) {
                    mInputActive = true;
                }
                if (mTextChangeListener != null) {
                    mTextChangeListener.afterEditTextChange(text);
                }
            }
        });
    }

    /** The list the matching words are shown in. */
    public void setAdapterView(ListView listView) {
        mAdapterView = listView;
        if (mAdapterView != null) {
            mAdapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(parent, view, position, id);
                    }
                    dismissDropDown();
                }
            });
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /** The number of characters from which the list opens while typing. */
    public void setThreshold(int threshold) {
        mThreshold = threshold <= 0 ? 1 : threshold;
    }

    /** Opens the list on any typed text, whatever the threshold. */
    public void setAlwaysShowHistory(boolean always) {
        mAlwaysShowHistory = always;
    }

    public void setOnTextChangedListener(TextChangeListener listener) {
        mTextChangeListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        if (mAdapterView != null) {
            mAdapterView.setAdapter(adapter);
        }
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /** Shows the list with the adapter's words (nothing when it has none). */
    public void showDropDown() {
        mInputActive = true;
        if (mAdapterView == null) {
            return;
        }
        if (mAdapterView.getAdapter() != mAdapter) {
            mAdapterView.setAdapter(mAdapter);
        }
        mAdapterView.setVisibility(mAdapter != null && !mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void showRelatedList() {
        showDropDown();
    }

    public void showPopup() {
        showDropDown();
    }

    public void showHistory() {
        showDropDown();
    }

    /** Closes the list; answers that come later do not open it again until the user types. */
    public void dismissDropDown() {
        mInputActive = false;
        if (mAdapterView != null) {
            mAdapterView.setVisibility(View.GONE);
        }
    }

    public void hideRelatedList() {
        dismissDropDown();
    }

    public void dismissPopup() {
        dismissDropDown();
    }

    public void dismissHistory() {
        dismissDropDown();
    }

    /** Whether the user is typing and the list has not been closed since. */
    public boolean isPopupShowing() {
        return mInputActive;
    }

    public boolean isShowingHistory() {
        return mInputActive;
    }

    public boolean isRelatedListEnabled() {
        return mInputActive;
    }

    public boolean isTextInputActive() {
        return mInputActive;
    }

    /**
     * Saves the word being typed (trimmed, not blank) in the box the user typed in last into the
     * search history.
     */
    public static void saveHistory() {
        ListHistoryEditText edit = sInputting != null ? sInputting.get() : null;
        Editable text = edit != null ? edit.getText() : null;
        if (text != null && text.toString().trim().length() > 0) {
            KeyWordHistory.getInstance().addKeyWord(new SearchKey(text.toString().trim()));
        }
    }

    public static void updateHistory() {
        saveHistory();
    }

    public static void resetState() {
        saveHistory();
    }
}
