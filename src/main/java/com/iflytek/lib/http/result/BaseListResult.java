package com.iflytek.lib.http.result;

import java.util.List;

/**
 * A reply that carries a list.
 */
public abstract class BaseListResult<T> extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * The entries of this reply (all pages merged so far); may be null.
     */
    public abstract List<T> getList();

    public int size() {
        List<T> list = getList();
        return list == null ? 0 : list.size();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Appends the entries of the next page to this list (when this list exists) and takes over the
     * paging state.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void merge(BaseResult newData) {
        super.merge(newData);
        if (newData instanceof BaseListResult) {
            List<T> mine = getList();
            List<T> theirs = ((BaseListResult<T>) newData).getList();
            if (mine != null && theirs != null && mine != theirs) {
                mine.addAll(theirs);
            }
        }
    }
}
