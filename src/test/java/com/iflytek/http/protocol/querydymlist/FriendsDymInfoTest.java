/*
 * Round-trips a dynamic entry through its cached XML form. A FriendsDymInfo with a system note and
 * an author is added to a QueryDymListResult and printed with printXml. QueryDymListParser then
 * reads it back, and the note's content and author nickname must survive.
 */
package com.iflytek.http.protocol.querydymlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class FriendsDymInfoTest {

    @Test
    public void theSystemNoteSurvivesTheCachedXml() throws Exception {
        FriendsDymInfo dym = new FriendsDymInfo();
        dym.mId = "d1";
        dym.mSysnote = new Sysnote();
        dym.mSysnote.mContent = "recommended your work";
        AccountInfo editor = new AccountInfo();
        editor.mNickName = "Ann";
        dym.mSysnote.setAuthorInfo(editor);
        QueryDymListResult page = new QueryDymListResult();
        page.addItem(dym);

        String xml = page.printXml(30, 0);
        QueryDymListResult read = (QueryDymListResult) new QueryDymListParser()
                .parse(new ByteArrayInputStream(xml.getBytes("utf-8")));

        Sysnote note = read.getDymList().get(0).mSysnote;
        // The printed XML is the assertion message, so a failure shows what printXml produced.
        assertNotNull(xml, note);
        assertEquals("recommended your work", note.mContent);
        assertEquals("Ann", note.getAuthorInfo().mNickName);
    }
}
