/*
 * Holds one page of ring works from a hot or album query, and lets later pages be appended so the
 * list grows page by page.
 */
package com.iflytek.http.protocol.rankorcolumnres;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;

/**
 * ClassName: QueryRankOrColumnResResult.java<br>
 * Description: 查询热门或专辑作品结果<br>
 */
public class QueryRankOrColumnResResult extends BasePageResult {
    
    private static final long serialVersionUID = 988646092001718857L;
    public ArrayList<RingResItem> mResItems = new ArrayList<RingResItem>();
    
    public boolean isEmpty() {
        return mResItems == null || mResItems.isEmpty();
    }
    
    /**
     * Returns null instead of throwing when the index is out of range. For example, index 3 on a
     * three-item list gives null.
     */
    public RingResItem getItem(int i) {
        return i < 0 || i >= mResItems.size() ? null : mResItems.get(i);
    }
    
    @Override
    public void merge(BasePageResult result) {
        // Base paging fields are merged first. Items are then appended only when the other page is
        // of this type and has at least one item.
        super.merge(result);
        if (result instanceof QueryRankOrColumnResResult) {
            QueryRankOrColumnResResult cmtInfos = (QueryRankOrColumnResResult) result;
            if (!cmtInfos.isEmpty()) {
                mResItems.addAll(cmtInfos.mResItems);
            }
        }
    }

	public int size() {
		return mResItems.size();
	}
}
