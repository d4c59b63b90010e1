package com.iflytek.kuyin.libad.view;

/**
 * The view an ad network lays its ad into.
 */
public interface IAdContainer {
}
