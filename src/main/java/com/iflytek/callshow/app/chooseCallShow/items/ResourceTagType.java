/*
 * Label tags for resources, each tag string equal to its constant's name; list rows match them
 * case-insensitively.
 */
package com.iflytek.callshow.app.chooseCallShow.items;

public enum ResourceTagType {
    HOT("HOT"),    //热推
    NEW("NEW"),    //新推
    NONE("NONE"); //无

    private String tag;

    private ResourceTagType(String tag) {
        this.tag = tag;
    }

    public final String getTag() {
        return tag;
    }

}
