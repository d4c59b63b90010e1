/*
 * Free or paid resource types, each carrying the integer tag 1 or 0 returned by getTag.
 */
package com.iflytek.callshow.app.chooseCallShow.items;

public enum ResourceFreeType {
    FREE(1),    //免费
    VIP(0);          //收费

    private int tag;

    private ResourceFreeType(int tag) {
        this.tag = tag;
    }

    public final int getTag() {
        return tag;
    }
}
