/*
 * Builds its entity from the "wordid", "leaveword" and "tag_loc" arguments and forwards delete
 * requests to that entity.
 */
package com.iflytek.ui.leavewordboard;

import android.os.Bundle;

import com.iflytek.http.protocol.leaveword.LeaveWord;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.viewentity.EntityFragment;
import com.iflytek.ui.viewentity.LeaveWordDetailEntity;

/**
 * 留言详情：留言 "wordid" 及其回复，作者可删除该留言。
 */
public class LeaveWordDetailFragment extends EntityFragment<LeaveWordDetailEntity> {

    @Override
    protected LeaveWordDetailEntity createEntity(AnimationActivity activity, Bundle args) {
        // When "leaveword" is absent, getSerializable yields null, and the entity gets only the
        // id.
        return new LeaveWordDetailEntity(activity, app(), activity, args.getString("wordid"),
                (LeaveWord) args.getSerializable("leaveword"), args.getString("tag_loc"));
    }

    /** Deletes the word shown (once its detail has loaded). */
    public void deleteWord() {
        // Before createEntity has run, mEntity is null and the call does nothing.
        if (mEntity != null) {
            mEntity.delete();
        }
    }
}
