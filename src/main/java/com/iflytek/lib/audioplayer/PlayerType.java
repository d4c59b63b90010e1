package com.iflytek.lib.audioplayer;

/**
 * The kind of player an item needs.
 */
public enum PlayerType {
    TypeLocalMusic,
    TypeNetMusic,
    TypeTTS,
    TypePCM,
    TypeAssets,
    TypeMultiUrl
}
