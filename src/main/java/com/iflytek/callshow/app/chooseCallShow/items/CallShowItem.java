/*
 * Holds one call-show resource. An instance is built either empty, as CallShowDataModel does for
 * its header entry with resourceId -1, or from one JSON list entry. In the JSON case the tag id is
 * turned into a display name through the shared BaseData.callShowTags list. The class is
 * Serializable and also serves as a Comparator that orders items by descending resourceId.
 */
package com.iflytek.callshow.app.chooseCallShow.items;

import com.iflytek.callshow.base.BaseData;
import com.iflytek.callshow.request.bean.CallShowTag;
import com.lidroid.xutils.db.a.b;
import com.lidroid.xutils.db.a.h;

import in.srain.cube.request.JsonData;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

@h(a = "CallShowItem")
public class CallShowItem implements Serializable,Comparator<CallShowItem> {

    @b(a = "id")
    private int id;

    @b(a = "resourceId")
    private int resourceId;

    @b(a = "name")
    private String name;

    @b(a = "path")
    private String path;

    @b(a = "surfacePath")
    private String surfacePath;

    @b(a = "tag")
    private String tag;

    @b(a = "free")
    private int free;

    public CallShowItem() {}

    /**
     * Parses one server list entry. resourceId goes through Integer.parseInt, so a value that is
     * not a decimal integer throws NumberFormatException.
     */
    public CallShowItem(JsonData json) {
        resourceId = Integer.parseInt(json.optString("resourceId"));
        name = json.optString("resourceName");
        path = json.optString("resourcePath");
        surfacePath = json.optString("surfacePath");
        String tagId = json.optString("tag");

        List<CallShowTag> callShowTags = BaseData.callShowTags;
        // Defaults to the NONE tag. The loop replaces it with the name of any
        // BaseData.callShowTags entry whose id matches case-insensitively, and the last match
        // wins.
        tag = ResourceTagType.NONE.getTag();
        for(int i=0; i<callShowTags.size(); i++) {
            if(callShowTags.get(i).getTagId().equalsIgnoreCase(tagId)) {
                tag = callShowTags.get(i).getName();
            }
        }

        free =  json.optInt("free");
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSurfacePath() {
        return surfacePath;
    }

    public void setSurfacePath(String surfacePath) {
        this.surfacePath = surfacePath;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    @Override
    public int compare(CallShowItem o1, CallShowItem o2) {
        return o1.resourceId>o2.resourceId?-1:o1.resourceId==o2.resourceId?0:1;
    }
}
