/*
 * Checks that createLeaveWord still builds a word carrying the comment text and the given word id
 * when its first argument is null.
 */
package com.iflytek.ui.viewentity;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.iflytek.http.protocol.leaveword.LeaveWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local copy of a leave-word just added. */
@RunWith(RobolectricTestRunner.class)
public class LeaveWordBaseEntityTest {

    @Test
    public void aWordWithoutAccountInfoIsStillBuilt() {
        Application app = RuntimeEnvironment.getApplication();
        // The application serves as both context arguments, and the third argument is null.
        LeaveWordBaseEntity entity = new LeaveWordBaseEntity(app, app, null);
        // CommentParam is an inner class, so it is created through the entity instance; its
        // content is expected to become the word's text.
        entity.mCommentParam = entity.new CommentParam();
        entity.mCommentParam.mContent = "hello";

        LeaveWord word = entity.createLeaveWord(null, "w1");

        assertEquals("hello", word.cnt);
        assertEquals("w1", word.wordid);
    }
}
