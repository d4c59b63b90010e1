package com.iflytek.kuyin.bizringbase.setringspecial.contact;

import java.util.List;

/**
 * What a contact loader reports to its presenter: each batch of contacts read from the phone,
 * the last one with isOver set.
 */
public interface BasePresenter<T> {

    void onLoadedContact(boolean isOver, List<T> contacts);
}
