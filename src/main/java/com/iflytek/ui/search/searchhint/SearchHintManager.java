/*
 * Holds a process-wide state value and the search-box hint, reached through getInstance, which
 * creates the single instance on its first call.
 */
package com.iflytek.ui.search.searchhint;

public final class SearchHintManager {
    public int state = 0;
    // 搜索框提示词
    public SearchHint searchHint;
    //单例实现 
    private static SearchHintManager instance = null;
    private SearchHintManager(){
        
    }
    public static SearchHintManager getInstance(){
        if(instance == null){
            instance = new SearchHintManager();
        }
        return instance;
    }
}
