/*
 * Holds the flat list of text categories and splits it into display pages stored in mPageMap under
 * keys "0", "1" and so on, using each name's pixel width measured with an Android Paint. doPage
 * must run before the page accessors, which all read mPageMap and share the cursor mCurExplePage,
 * starting at -1. getExplePage jumps to a page, and getNextExplePage advances and wraps from the
 * last page back to 0.
 */
package com.iflytek.http.protocol.querytextcategorylist;

import android.graphics.Paint;

import com.iflytek.http.protocol.HasCacheResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryTextCategoryListResult extends HasCacheResult {
    private List<TextCategoryItem> mTextCategoryList = new ArrayList<TextCategoryItem>();// 原始数据
    /**
     * Keys are consecutive page numbers from "0", so the map size equals the page count.
     */
    public Map<String, List<TextCategoryItem>> mPageMap = new HashMap<String, List<TextCategoryItem>>();
    public int mCurExplePage = -1;

    public void addItem(TextCategoryItem textItem) {
        mTextCategoryList.add(textItem);
    }

    public List<TextCategoryItem> getTextList() {
        return mTextCategoryList;
    }

    // 分页策略 （1）按每pageSize个为一页 （2）如果一页显示不下，则需要分页
    public void doPage(int viewWidth, int viewHeight, int pageSize, Paint p) {
        int size = mTextCategoryList.size();
        float[] itemWidths = new float[size];
        for (int i = 0; i < size; i++) {
            String category = mTextCategoryList.get(i).mName;
            if (category == null) category = "";
            float[] width = new float[category.length()];// 文字的宽度
            p.getTextWidths(category, width);
            itemWidths[i] = sum(width);// 文字的总宽度
        }
        // 清除原来的缓存
        mPageMap.clear();
        // 1 如果所有文字的总宽度不超过可显示的宽度，且个数少于pageSize，则直接作为一页
        float allWidth = sum(itemWidths);
        // Page "0" here is the same list object as mTextCategoryList, so later addItem calls show
        // up in it; with zero items, a positive pageSize and a non-negative width, the empty list
        // becomes page "0" and the count is 1.
        if (allWidth <= viewWidth && size < pageSize) {
            mPageMap.put("0", mTextCategoryList);
            return;
        }
        // 2 否则需要分页

        List<TextCategoryItem> currentPageList = new ArrayList<TextCategoryItem>();
        int index = 0;
        float currentWidth = 0;
        // Example: widths 40, 50, 30, 60, viewWidth 100, pageSize 3. After B the width is 90 and
        // 90 + 30 > 100, so page "0" is [A, B]; C and D total 90 and D is last, giving page "1" =
        // [C, D].
        for (int i = 0; i < size; i++) {
            currentWidth += itemWidths[i];
            currentPageList.add(mTextCategoryList.get(i));
            // A page closes at pageSize items whatever its width; the fresh empty list then skips
            // the look-ahead this round.
            if (currentPageList.size() == pageSize) {
                mPageMap.put(String.valueOf(index), currentPageList);
                index++;
                currentPageList = new ArrayList<TextCategoryItem>();
                currentWidth = 0;
            }
            // 最后一个加入后，保存当前页
            if (i == size - 1) {
                if (!currentPageList.isEmpty()) {
                    mPageMap.put(String.valueOf(index), currentPageList);
                }
                break;
            }
            // 预判再加一个是否超过约束，如果超过，则直接添加到当前pagemap
            if (!currentPageList.isEmpty() && currentWidth + itemWidths[i + 1] > viewWidth) {
                mPageMap.put(String.valueOf(index), currentPageList);
                currentPageList = new ArrayList<TextCategoryItem>();
                index++;
                currentWidth = 0;
            }
        }
    }

    private float sum(float[] width) {
        float sum = 0;
        for (int i = 0; i < width.length; i++) {
            sum += width[i];
        }
        return sum;
    }

    // 当前展示页面
    public List<TextCategoryItem> getExplePage(int index) { // index从0开始
        mCurExplePage = index;
        // 超过页数则返回空
        if (mCurExplePage >= getExplePageCount()) {
            return null;
        }
        String key = String.valueOf(index);
        return mPageMap.get(key);
    }

    public boolean hasNextPageExple() {
        // False only on the last page; with no pages the count minus one is -1, equal to the
        // initial cursor, so it is false.
        return mCurExplePage != getExplePageCount() - 1;
    }

    public List<TextCategoryItem> getNextExplePage() {
        // Example with 3 pages: cursor 2 wraps to 0, and cursor -1 moves to 0.
        if (mCurExplePage == getExplePageCount() - 1) {
            mCurExplePage = 0;
        } else {
            mCurExplePage++;
        }
        String key = String.valueOf(mCurExplePage);
        return mPageMap.get(key);
    }

    public int getCurExplePageSize() {
        // A current page not in mPageMap (-1 before any page, or past the count) has no categories.
        List<TextCategoryItem> page = getExplePage(mCurExplePage);
        return page == null ? 0 : page.size();
    }

    /*
     * 当前总共分页的页数
     */
    public int getExplePageCount() {
        return mPageMap.size();
    }

    public int getCurExplePage() {
        return mCurExplePage;
    }

    public void setCurExplePage(int mCurExplePage) {
        this.mCurExplePage = mCurExplePage;
    }

    public static final class TextItem {
        public String text;
    }

    /** A text category: its id and name. */
    public static class TextCategoryItem implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        public String mId;
        public String mName;
    }
}
