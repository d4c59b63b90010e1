/*
 * Holds a page of recommended rings and serves them in fixed-size slices that wrap around the
 * list, deciding when the next page should be fetched. Pages fetched later are folded in by merge,
 * which adds only rings whose id is not yet held, so the shared list grows without duplicates.
 * mShowRingIndex is the read position that getNextRingList advances and needRequestMore compares
 * against the list size.
 */
package com.iflytek.http.protocol.queryrecm;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.DateUtil;

import java.util.ArrayList;

/**
 * 推荐铃声资源结果
 */
public class RecmResResult extends BasePageResult {

    public String recm = "0";
    public ArrayList<RingResItem> pwks;
	private String mResponseTime;
    public int mShowRingIndex = 0;

    public void updateResponseTime() {
		mResponseTime = DateUtil.nowDate();
	}

	public String getResponseTime() {
		return mResponseTime;
	}

    public boolean isEmpty() {
        return this.pwks == null || this.pwks.isEmpty();
    }

    /**
     * Ids already in pwks; built lazily on the first merge and reused by later merges.
     */
    public ArrayList<String> ids;

    @Override
    public void merge(BasePageResult r) {
        super.merge(r);
        if (r != null && this.pwks != null) {
            // Seeds ids from the current rings once, so duplicates inside the first page are also
            // tracked.
            if (ids == null) {
                ids = new ArrayList<String>();
                ArrayList<RingResItem> rings = this.pwks;
                for (RingResItem ring : rings) {
                    if (ring != null && !ids.contains(ring.getId())) {
                        ids.add(ring.getId());
                    }
                }
            }

            if (r instanceof RecmResResult) {
                ArrayList<RingResItem> pwks = ((RecmResResult) r).pwks;
                if (pwks != null && pwks.size() > 0) {
                    for (RingResItem ring : pwks) {
                        // Example: holding [A,B] and merging [B,C] appends only C, giving [A,B,C].
                        if (ring != null && !ids.contains(ring.getId())) {
                            ids.add(ring.getId());
                            this.pwks.add(ring);
                        }
                    }
                }
                // The merged page's recm and response time replace ours, so they describe the
                // latest fetch.
                this.recm = ((RecmResResult) r).recm;
                this.mResponseTime = ((RecmResResult) r).mResponseTime;
            }
        }
    }

    /**
     * 获取铃声列表
     */
    public ArrayList<RingResItem> getNextRingList(int number) {
        ArrayList<RingResItem> result;
        if (!isEmpty()) {
            int size = pwks.size();
            // When the list is no longer than the request, the whole list is returned and the
            // index is left unchanged.
            if (size > number) {
                if (mShowRingIndex + number <= size) {
                    result = new ArrayList<RingResItem>(number);
                    result.addAll(this.pwks.subList(mShowRingIndex, mShowRingIndex + number));
                    mShowRingIndex += number;
                } else {
                    // wrap around: take the tail, then continue from the head
                    if (mShowRingIndex > size) {
                        mShowRingIndex = 0;
                    }
                    result = new ArrayList<RingResItem>(number);
                    result.addAll(this.pwks.subList(mShowRingIndex, size));
                    int oldIndex = mShowRingIndex;
                    // Example: size 10, number 4, index 8 takes items 8 and 9, sets the index to 4
                    // - 2 = 2, then takes items 0 and 1, giving 4 rings.
                    mShowRingIndex = number-(size - oldIndex);
                    result.addAll(this.pwks.subList(0 , mShowRingIndex));
                }
            } else {
                result = new ArrayList<RingResItem>(size);
                result.addAll(this.pwks);
            }
        } else {
            result = new ArrayList<RingResItem>(0);
        }
        return result;
    }

    public boolean needRequestMore(int pageSize, boolean continued) {
        if ((hasMore() || continued || pageCount <= 0) && !isEmpty()) {
            int size = pwks.size();
            // True once fewer than two pages remain unshown; for example, size 40, pageSize 10 and
            // index 20 gives 20 + 20 >= 40.
            return mShowRingIndex + pageSize * 2 >= size;
        }
        return false;
    }

    @Override
    public String toString() {
        return "mResponseTime" + mResponseTime + " ring list size:" + (isEmpty() ? 0 : (this.pwks.size() + "mShowRingIndex: " + this.mShowRingIndex));
    }
}
