/*
 * Checks how CallShowItem reads its JSON. The resource id string becomes a number, free is kept,
 * and the tag id is looked up in the static BaseData.callShowTags list to give the tag name.
 */
package com.iflytek.callshow.app.chooseCallShow.items;

import static org.junit.Assert.assertEquals;

import com.iflytek.callshow.base.BaseData;
import com.iflytek.callshow.request.bean.CallShowTag;

import in.srain.cube.request.JsonData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CallShowItemTest {

    @Test
    public void resourceTagIdIsResolvedThroughTheTagListToItsName() {
        ArrayList<CallShowTag> tags = new ArrayList<CallShowTag>();
        tags.add(new CallShowTag(JsonData.create("{\"tagId\":\"t1\",\"tagName\":\"HOT\"}")));
        tags.add(new CallShowTag(JsonData.create("{\"tagId\":\"t2\",\"tagName\":\"NEW\"}")));
        BaseData.callShowTags = tags;

        // The item's tag "T2" is expected to resolve to "NEW", the name of tag id "t2", so the
        // lookup ignores case.
        CallShowItem item = new CallShowItem(JsonData.create(
                "{\"resourceId\":\"12\",\"resourceName\":\"雨\",\"resourcePath\":\"r/12.zip\",\"tag\":\"T2\",\"free\":1}"));

        assertEquals(12, item.getResourceId());
        assertEquals("NEW", item.getTag());
        assertEquals(1, item.getFree());

        // A tag id that is not in the list gives the NONE tag.
        CallShowItem untagged = new CallShowItem(JsonData.create("{\"resourceId\":\"13\",\"tag\":\"x\"}"));
        assertEquals(ResourceTagType.NONE.getTag(), untagged.getTag());
    }
}
