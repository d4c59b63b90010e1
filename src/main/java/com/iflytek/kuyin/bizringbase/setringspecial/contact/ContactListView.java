package com.iflytek.kuyin.bizringbase.setringspecial.contact;

import com.iflytek.lib.basefunction.contactlist.ContactItem;
import com.iflytek.lib.view.IBaseView;

import java.util.List;

/**
 * A contact list page as its presenter drives it.
 */
public interface ContactListView extends IBaseView {

    void showLoading();

    void dismissLoading();

    /**
     * Shows the list of the given type; searchKey is the key it was filtered by, or null.
     */
    void showContactList(int type, List<? extends ContactItem> contacts, String searchKey);

    /** The shown list's items changed in place. */
    void refreshList();

    void updateFragmentType(int type);

    void setSearchMode(boolean searching);

    /** The phone has no contacts to list. */
    void showEmptyView();
}
