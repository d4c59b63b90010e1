/*
 * Collects recording examples parsed from XML and splits them into display pages keyed by page
 * number as a string. doPage must run before the page accessors, since they read only mPageMap.
 * mCurExplePage is the shared cursor: getExplePage sets it, and getNextExplePage advances it and
 * wraps from the last page back to page 0.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import android.graphics.Paint;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryRecordExamplesResult extends BaseResult {

    private static final long serialVersionUID = 6721329691583132423L;

    private ArrayList<Record> mRecordList = new ArrayList<Record>();

    /////////录音示例分页/////////////////
    public Map<String, ArrayList<Record>> mPageMap = new HashMap<String, ArrayList<Record>>();
    /**
     * -1 means no page has been shown yet; getNextExplePage moves it to page 0.
     */
    public int mCurExplePage = -1;

    public void addRecord(Record record) {
        // Records that are null or have a blank title are dropped, so every stored record has a
        // title.
        if (record != null && StringUtils.isNotBlank(record.mTitle)) {
            mRecordList.add(record);
        }
    }

    public ArrayList<Record> getList() {
        return mRecordList;
    }

    public int getSize() {
        return mRecordList.size();
    }

    /**
     * Splits the records into pages by title width and maximum record count per page.
     */
    public void doPage(int pageWidth, int recordHeight, int pageMaxRecord, Paint paint) {
        ArrayList<Record> pageRecord = new ArrayList<Record>();
        ArrayList<Record> resultList = mRecordList;
        int listSize = resultList.size();

        float[] titleLengths = new float[listSize];
        for (int j = 0; j < listSize; j++) {
            String title = resultList.get(j).mTitle;
            if (title == null)
                title = "";
            float[] lengths = new float[title.length()];
            paint.getTextWidths(title, lengths);
            titleLengths[j] = sum(lengths);
        }

        // Cleared first so a repeated call, for example with a new width, replaces all earlier
        // pages.
        mPageMap.clear();
        while (true) {
            // When everything fits in one line's width and count, the whole list becomes page "0".
            // An empty list also gives a single empty page "0" when pageMaxRecord is positive.
            if (sum(titleLengths) <= pageWidth &&
                    listSize < pageMaxRecord) {
                mPageMap.put("0", resultList);
                break;
            }
            float currWidth = 0;
            int pageCount = 0;
            for (int m = 0; m < listSize; m++) {
                currWidth += titleLengths[m];
                pageRecord.add(resultList.get(m));
                // 录音类别的个数有限制
                if (pageRecord.size() == pageMaxRecord) {
                    mPageMap.put(String.valueOf(pageCount++), pageRecord);
                    pageRecord = new ArrayList<Record>();
                    currWidth = 0;
                }
                if (m == listSize - 1) {
                    if (pageRecord.size() > 0) {
                        mPageMap.put(String.valueOf(pageCount++), pageRecord);
                    }
                    break;
                }
                float nextWidth = titleLengths[m + 1];
                // Example: widths 40, 50 and 30 with pageWidth 100 give page "0" = [r0, r1],
                // because 90 + 30 > 100, and page "1" = [r2]. A title wider than pageWidth still
                // gets a page of its own.
                if (pageRecord.size() > 0 && (currWidth + nextWidth) > pageWidth) {
                    mPageMap.put(String.valueOf(pageCount++), pageRecord);
                    pageRecord = new ArrayList<Record>();
                    currWidth = 0;
                }
            }
            break;
        }
    }

    private float sum(float[] lenghts) {
        float sum = 0;
        for (int i = 0; i < lenghts.length; i++) {
            float length = lenghts[i];
            sum += length;
        }
        return sum;
    }

    public List<Record> getExplePage(int page) {
        List<Record> resultMap = null;
        // The requested page becomes current even when it is out of range; then null is returned.
        this.mCurExplePage = page;
        if (mCurExplePage < getExplePageCount()) {
            String key = String.valueOf(page);
            resultMap = mPageMap.get(key);
        }
        return resultMap;
    }

    public boolean hasNextPageExple() {
        // With no pages the count minus one is -1, so at the initial cursor this returns false.
        return mCurExplePage != getExplePageCount() - 1;
    }

    public List<Record> getNextExplePage() {
        if (mCurExplePage == getExplePageCount() - 1) {
            mCurExplePage = 0;
        } else
            mCurExplePage += 1;
        String key = String.valueOf(mCurExplePage);
        List<Record> resultMap = mPageMap.get(key);
        return resultMap;
    }

    public int getCurExplePageSize() {
        // A current page not in mPageMap (-1 before any page, or past the count) has no records.
        List<Record> page = getExplePage(mCurExplePage);
        int size = page == null ? 0 : page.size();
        return size;

    }

    public int getExplePageCount() {
        return mPageMap.size();
    }

    public int getCurExplePage() {
        return mCurExplePage;
    }

    public void setCurExplePage(int mCurExplePage) {
        this.mCurExplePage = mCurExplePage;
    }
}
