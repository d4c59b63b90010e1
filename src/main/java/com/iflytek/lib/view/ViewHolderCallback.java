package com.iflytek.lib.view;

/**
 * The kind of object an AbstractViewHolderTemp reports its item's events to (its page's presenter).
 */
public interface ViewHolderCallback {
}
