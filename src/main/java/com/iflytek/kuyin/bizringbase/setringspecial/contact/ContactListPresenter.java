package com.iflytek.kuyin.bizringbase.setringspecial.contact;

/**
 * What a contact list page asks of its presenter: load, search, switch the list type, open a
 * contact, go back.
 */
public interface ContactListPresenter<T> {

    void startFetchContactList();

    void filterContacts(String searchKey);

    void onClickContactItem(T item, String item_op, String event_track);

    void cancelFetchContacts();

    void setFragmentType(int type);

    void onClickSearch();

    void onKeyBackPressed();
}
