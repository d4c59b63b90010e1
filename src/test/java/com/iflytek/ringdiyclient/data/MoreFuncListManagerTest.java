package com.iflytek.ringdiyclient.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreFuncListManagerTest {

    @Test
    public void aSwitchTurnedOffInTheMoreTabStaysOffNextTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<MoreFuncListItem> shown = MoreFuncListParser.parse(R.xml.more_func_list2, context);
        MoreFuncListItem push = shown.get(2);
        assertEquals("push_message_control", push.getId());
        push.setCheck(false);
        MoreFuncListManager.saveCheckState(context, shown);

        List<MoreFuncListItem> again = MoreFuncListParser.parse(R.xml.more_func_list2, context);
        MoreFuncListManager.loadCheckState(context, again);

        assertFalse(again.get(2).isCheck());
    }
}
