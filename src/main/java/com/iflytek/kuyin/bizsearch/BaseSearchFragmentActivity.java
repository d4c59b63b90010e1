/*
 * Hosts one search page under a shared search bar and sends submitted text to it. initView reads
 * the starting SearchWord and the banner flag from the intent, wires up the bar's buttons and
 * keyboard action, and fills the box when a word was passed. The search button and the keyboard's
 * search or Enter key all end in searchInput. searchInput hands a new SearchWord to the hosted
 * page if that page is a SearchResultFragment or any ISearchEvent. The activity also keeps the
 * last submitted word for pages that read it through getSearchWord.
 */
package com.iflytek.kuyin.bizsearch;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iflytek.corebusiness.inter.search.OnSearchEditListener;
import com.iflytek.corebusiness.search.ISearchEvent;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.kuyin.bizsearch.searchresult.SearchResultFragment;
import com.iflytek.lib.utility.InputMethodUtils;
import com.iflytek.lib.view.BaseFragmentActivity;

/**
 * 搜索页：上方是搜索框（返回、输入框、清空、搜索），下方是intent指定的页面（搜索中间页、文字搜索、搜索结果）。
 * 点搜索或键盘的搜索键时，用输入的文字交给所承载的页面去搜索
 */
public class BaseSearchFragmentActivity extends BaseFragmentActivity implements OnSearchEditListener,
        View.OnClickListener, TextView.OnEditorActionListener {

    /** 输入来源：用户在搜索框输入 */
    public static final String SEARCH_FROM_INPUT = "1";

    /** 文字变化时是否提示联想词；程序自己填入文字前先关掉，填完再打开 */
    public boolean suggestEnabled = true;

    private EditText mSearchEdit;
    private View mClearView;
    /**
     * The word the shown results belong to. It is set from the intent, and after that only when a
     * SearchResultFragment is searched.
     */
    private SearchWord mSearchWord;
    private boolean mBannerIsClosed;

    @Override
    protected int getLayoutId() {
        return R.layout.biz_search_activity;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            mSearchWord = (SearchWord) intent.getSerializableExtra("search_searchword");
            mBannerIsClosed = intent.getBooleanExtra("close_recom_banner", false);
        }
        mSearchEdit = (EditText) findViewById(R.id.biz_search_edit);
        mClearView = findViewById(R.id.biz_search_clear_iv);
        findViewById(R.id.biz_search_back_iv).setOnClickListener(this);
        findViewById(R.id.biz_search_btn_tv).setOnClickListener(this);
        mClearView.setOnClickListener(this);
        mSearchEdit.setOnEditorActionListener(this);
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText called from code, so the clear button
                // always follows the box contents.
                mClearView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                suggestEnabled = true;
            }
        });
        if (mSearchWord != null) {
            setSearchText(mSearchWord.searchWord);
        } else {
            // No text is set in this branch, so the watcher never runs and the clear button has to
            // be hidden here.
            mClearView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.biz_search_back_iv) {
            onBackPressed();
        } else if (id == R.id.biz_search_clear_iv) {
            // The watcher then hides the clear button.
            mSearchEdit.setText("");
        } else if (id == R.id.biz_search_btn_tv) {
            searchInput();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter is handled only on key down, so one press does not search twice. Returning true
        // consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
            searchInput();
            return true;
        }
        return false;
    }

    /**
     * 用搜索框里的文字搜索；没有文字时不搜
     */
    private void searchInput() {
        // Input made only of whitespace trims to empty and is ignored, and the keyboard is not
        // hidden.
        String text = getEditTextStr().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        InputMethodUtils.hideSoftInput(mSearchEdit);
        SearchWord word = new SearchWord(0, text, null, null, text);
        Fragment fragment = getFragment();
        // Checked first so that only a result page updates mSearchWord. Other ISearchEvent pages
        // get the word without it being recorded, and any other page gets nothing.
        if (fragment instanceof SearchResultFragment) {
            mSearchWord = word;
            ((SearchResultFragment) fragment).startSearch(word, SEARCH_FROM_INPUT);
        } else if (fragment instanceof ISearchEvent) {
            ((ISearchEvent) fragment).startSearch(word, SEARCH_FROM_INPUT);
        }
    }

    @Override
    public EditText getEditText() {
        return mSearchEdit;
    }

    public EditText getSearchInput() {
        return mSearchEdit;
    }

    /**
     * 搜索框当前的文字
     */
    public String getEditTextStr() {
        return mSearchEdit.getText().toString();
    }

    /**
     * 正在展示结果的搜索词；还没有搜索时为搜索框的文字
     */
    public String getSearchWord() {
        // Example: after searching "rain" and then typing "rainy" without submitting, this still
        // returns "rain".
        if (mSearchWord != null && !TextUtils.isEmpty(mSearchWord.searchWord)) {
            return mSearchWord.searchWord;
        }
        return getEditTextStr().trim();
    }

    public String getSearchText() {
        return getSearchWord();
    }

    /**
     * 填入搜索框（光标放到末尾）
     */
    public void setSearchText(String text) {
        mSearchEdit.setText(text == null ? "" : text);
        // The selection is set after the text so the cursor sits at the end, for example at index
        // 4 for "rain".
        mSearchEdit.setSelection(mSearchEdit.getText().length());
    }

    /**
     * 从其他页面带回的文字放回搜索框，不提示联想词
     */
    public void updateSearchStr(String text) {
        suggestEnabled = false;
        setSearchText(text);
    }

    public boolean getBannerIsClosed() {
        return mBannerIsClosed;
    }

    public void closeRecomBanner() {
        // Only this field changes. The intent extra is read once, in initView.
        mBannerIsClosed = true;
    }
}
