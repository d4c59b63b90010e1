/*
 * Reads one page of a mutual-friends reply in JSON. The nested `data` object is pulled out as a
 * string and then parsed again for the page flag and the friend list.
 */
package com.iflytek.ringdiyclient.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserHelperTest {

    @Test
    public void readsTencentMutualListPage() {
        String reply = "{\"ret\":0,\"data\":{\"hasnext\":1,\"curnum\":2,"
                + "\"info\":[{\"name\":\"ringfan\",\"nick\":\"铃声迷\",\"openid\":\"A1\"},"
                + "{\"name\":\"diyer\",\"nick\":\"原创者\",\"openid\":\"B2\"}]}}";
        // The nested object comes back as a JSON string, which the calls below take as input.
        String data = JsonParserHelper.getValueFromJson(reply, "data");
        // The numeric field comes back as its text, "1".
        assertEquals("1", JsonParserHelper.getValueFromJson(data, "hasnext"));
        List<WeiboFriends.WeiboFriend> friends = JsonParserHelper.getTencentWeiboFriends(data);
        assertEquals(2, friends.size());
        // Each entry's `openid` becomes `mId` and its `nick` becomes `mNickName`, and entries keep
        // their order in the reply.
        assertEquals("B2", friends.get(1).mId);
        assertEquals("原创者", friends.get(1).mNickName);
        // A key not in the object gives null rather than an empty string.
        assertNull(JsonParserHelper.getValueFromJson(reply, "missing"));
    }
}
