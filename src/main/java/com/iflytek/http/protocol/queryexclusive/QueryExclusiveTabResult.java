/*
 * Collects a page of exclusive tabs on top of the paging fields inherited from BasePageResult.
 * Callers fill it through addExcItem and each tab's setters and add methods, then check isEmpty.
 */
package com.iflytek.http.protocol.queryexclusive;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryExclusiveTabResult extends BasePageResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, and nothing here replaces it, so addExcItem never meets null.
     */
    private List<ExclusiveTab> mExclusiveList = new ArrayList<ExclusiveTab>();

    /**
     * Returns true for both a null list and an empty one.
     */
    public boolean isEmpty() {
        return mExclusiveList == null || mExclusiveList.isEmpty();
    }

    public void addExcItem(ExclusiveTab item) {
        mExclusiveList.add(item);
    }

    public static class ExclusiveTab implements Serializable {
        private static final long serialVersionUID = 1L;

        public String mExclusiveId;
        public String mExclusiveUserId;
        public String mExclusiveName;
        public String mExclusiveDesc;
        public String mExclusiveSImg;
        /**
         * Large image URL, written by setExclusiveBImg.
         */
        public String mRxclusiveBImg;
        /**
         * Starts false, and no method here changes it, so only a direct field write sets it.
         */
        public boolean mIsMeEnjoyEd = false;
        /**
         * Both lists start empty, and the add methods append in call order.
         */
        public List<ExclusiveWork> exclusiveWorks = new ArrayList<ExclusiveWork>();
        public List<RingResItem> mRingList = new ArrayList<RingResItem>();

        public void setExclusiveId(String excId) {
            mExclusiveId = excId;
        }

        public void setExclusiveName(String excName) {
            mExclusiveName = excName;
        }

        public void setExclusiveDesc(String excDesc) {
            mExclusiveDesc = excDesc;
        }

        public String getExclusiveId() {
            return mExclusiveId;
        }

        public String getExclusiveName() {
            return mExclusiveName;
        }

        public String getExclusiveDesc() {
            return mExclusiveDesc;
        }

        public void setExclusiveSImg(String excSImgUrl) {
            mExclusiveSImg = excSImgUrl;
        }

        public void setExclusiveBImg(String excBImgUrl) {
            mRxclusiveBImg = excBImgUrl;
        }

        public void addExcWorkItem(ExclusiveWork item) {
            exclusiveWorks.add(item);
        }

        public void addRingItem(RingResItem item) {
            mRingList.add(item);
        }
    }
}
