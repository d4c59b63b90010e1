package com.iflytek.ui.fragment.recommend.listeners;

import com.iflytek.http.bean.Colres;

/**
 * What the user does with a block of the recommend list other than its rings.
 */
public interface ColresClickListener {

    /** The block's title ("more"); open is true when the block's own page should open. */
    void onColumnClick(int category, Colres colres, boolean open);

    /** "Change batch" of a ring block: the next rings are asked for. */
    void onChangeBatch(Colres colres);

    /**
     * An entry of the block (album, column, web entry...): parent is the block, item the entry;
     * handleDirectly is true when the page should open the entry itself.
     */
    void onColresItemClick(boolean handleDirectly, int position, Colres parent, Colres item);
}
