/*
 * Collects the accounts of one page of a user list, drops null accounts on add, and merges a later
 * page onto this one.
 */
package com.iflytek.http.protocol.queryenjoyuser;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the users a user follows (or who follow the user).
 */
public class QueryEnjoyUserResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    private List<AccountInfo> mAccountList = new ArrayList<AccountInfo>();

    public void addItem(AccountInfo account)
    {
        if (account != null)
        {
            mAccountList.add(account);
        }
    }

    public List<AccountInfo> getAccountList()
    {
        return mAccountList;
    }

    public AccountInfo getAccount(int index)
    {
        // An out-of-range index, negative or past the end, gives null instead of throwing.
        return index >= 0 && index < mAccountList.size() ? mAccountList.get(index) : null;
    }

    public boolean isEmpty()
    {
        return mAccountList.isEmpty();
    }

    @Override
    public void merge(BasePageResult newer)
    {
        // The base class merges its page fields first. The accounts are appended only when newer
        // is the same type; for example, 20 held plus 20 new gives 40 in page order.
        super.merge(newer);
        if (newer instanceof QueryEnjoyUserResult)
        {
            mAccountList.addAll(((QueryEnjoyUserResult) newer).mAccountList);
        }
    }
}
