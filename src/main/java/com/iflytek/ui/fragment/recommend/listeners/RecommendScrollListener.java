package com.iflytek.ui.fragment.recommend.listeners;

/**
 * Handed to the recommend page by the page that hosts it, to follow the list's scrolling. The
 * page keeps it (null when the host gives none); it declares no calls of its own.
 */
public interface RecommendScrollListener {
}
