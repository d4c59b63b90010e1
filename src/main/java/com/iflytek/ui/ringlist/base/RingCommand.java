package com.iflytek.ui.ringlist.base;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ui.ringlist.RingListConfirmFragment;

/** What a ring list does with the ring the user confirms. */
public interface RingCommand {

    void setArgument(Context context, Bundle cmdArg);

    void execute(RingResItem ringResItem, RingListConfirmFragment listComponent);
}
