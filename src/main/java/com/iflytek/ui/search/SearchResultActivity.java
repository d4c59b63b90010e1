/*
 * Builds the search result fragment from an incoming intent after settling which search key to
 * use. A "key" parameter in the intent URI overrides the search key extra. With no key, a message
 * keyword is used when a request URL is present, and otherwise a voice search result extra
 * supplies keyword, singer and song. With none of these it returns no fragment. The settled key
 * and source code are written into the fragment's arguments.
 */
package com.iflytek.ui.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.sharehelper.ShareHelper;
import com.iflytek.ui.viewentity.SearchResultViewEntity;
import com.iflytek.utility.StringUtils;

/**
 * @ClassName: SearchResultActivity
 * @Description: 搜索结果页
 */
public class SearchResultActivity extends BaseFragmentActivity
{
    private String mPsrc;

    private SearchResultViewEntity mSearchEntity;

    public static final String KEY_FROM_TYPE = "from_type";

    public static final String KEY_MSG_REQUEST_URL = "request_url";

    public static final String KEY_MSGKEYWORD = "msg_key";

    public static final String KEY_SEATCHKEY = "search_key";

    public static final String KEY_PSRC = "key_psrc";

    public static final String KEY_VOICE_SEARCH_RESULT = "keyvoicesearchresult";

    public static final String KEY_LENOVO_POS = "lenovo_pos";

    public static final String KEY_IS_VOICE = "key_is_voice";

    public static final String KEY_ASIINPUT = "asi_input";
    
    
    public static final int KEY_FROM_HOT = 0;
    
    public static final int KEY_FROM_INPUT = 1;
   
    public static final int KEY_FROM_LENOVO = 2;
    
    public static final int KEY_FROM_RINGLABEL = 3;
    
    public static final int KEY_FROM_VC_HOT = 4;


    public static final int KEY_FROM_HIS = 5;

    public static final int KEY_FROM_VOICE = 6;

    /**
     * @Title: getFragment
     * @Description: return the fragment, or null if there is no search key
     * @return
     */
    @Override
    protected BaseFragment getFragment(Intent intent)
    {
        // 热词或语音结果页
        SearchKey searchKey = (SearchKey)intent.getSerializableExtra(KEY_SEATCHKEY);
        // A "key" parameter in the intent URI (a KYSearch link, which carries no extras) overrides
        // the passed key.
        if (intent.getData() != null)
        {
            String key1 = parseKeyWordFromUrl(intent.getData());
            String key2 = null;
            // Only a non-blank URI key replaces the search key extra; a blank one leaves it as it
            // was.
            if (StringUtils.isNotBlank(key1))
            {
                key2 = key1;
            }
            if (StringUtils.isNotBlank(key2))
            {
                searchKey = new SearchKey(key2);
            }
        }

        String msgKey = intent.getStringExtra(KEY_MSGKEYWORD);
        String requestUrl = intent.getStringExtra(KEY_MSG_REQUEST_URL);

        // The message keyword counts only when both it and the request URL are non-blank and no
        // key was found yet.
        if(searchKey == null && !StringUtils.isBlank(requestUrl) && !StringUtils.isBlank(msgKey))
        {
            searchKey = new SearchKey (msgKey);
        }

        try
        {
            // Any exception while reading or casting this extra returns null, the same as having
            // no key.
            SearchRingResult searchResult = (SearchRingResult)intent.getSerializableExtra(KEY_VOICE_SEARCH_RESULT);
            if (searchKey == null)
            {
                if (searchResult != null)
                {
                    searchKey = new SearchKey (searchResult.mKeyWord, searchResult.mSinger, searchResult.mSong);
                }
                else
                {
                    // 都为空，返回
                    return null;
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }

        this.mAuthorizeManager = new ShareHelper();

        mPsrc = intent.getStringExtra(KEY_PSRC);
        if (StringUtils.isNotBlank(requestUrl))
        {
            // A non-blank request URL always sets the source code to "7", whatever KEY_PSRC held.
            mPsrc = "7";
        }
        
         mSearchEntity = new SearchResultViewEntity();
         // A link alone brings no extras. The resolved key and source are written back under the
         // same keys the fragment reads.
         Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
         bundle.putSerializable(KEY_SEATCHKEY, searchKey);
         bundle.putString(KEY_PSRC, mPsrc);
         mSearchEntity.setArguments(bundle);
        return mSearchEntity;
    }
    

    /**
     * 
     * @Title: parseKeyWordFromUrl
     * @Description: 解析uri中关键字
     * @param uri
     * @return
     */
    private String parseKeyWordFromUrl(Uri uri)
    {
        String keyWord = null;
        if (uri == null)
        {
            return keyWord;
        }

        // A standard query string is read first.
        keyWord = uri.getQueryParameter("key");
        if (StringUtils.isBlank(keyWord))
        {
            String prefix = uri.getScheme() + "://";
            uri = Uri.parse(prefix + "query?" + uri.toString().substring(prefix.length()));
            keyWord = uri.getQueryParameter("key");
        }

        return keyWord;
    }

}
